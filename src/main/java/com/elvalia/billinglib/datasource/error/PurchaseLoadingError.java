/*
 * A Throwable for purchase loading failures that stores its message both in Throwable and in a
 * private field.
 */
package com.elvalia.billinglib.datasource.error;

public final class PurchaseLoadingError extends Throwable {

    private final String errorMessage;

    public PurchaseLoadingError(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }
}
