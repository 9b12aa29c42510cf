/*
 * Holds the app name, a list of feature lines and two button labels for a dialog, as a
 * Serializable value whose equality and hash follow all four fields. Each field is set once in the
 * constructor and afterwards only read through the getters, equals, hashCode and toString.
 */
package com.elvalia.dialogslib.pro;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

/**
 * Field comparisons treat two null fields as equal, and hashCode counts a null field as 0.
 */
public final class ProDialogConfig implements Serializable {

    private String appName;
    private List<String> proItemList;
    private String primaryButtonText;
    private String secondaryButtonText;

    public ProDialogConfig(String appName, List<String> proItemList, String primaryButtonText, String secondaryButtonText) {
        this.appName = appName;
        // The list reference is kept as passed, not copied, so later changes to the caller's list
        // show through this object and change its hash.
        this.proItemList = proItemList;
        this.primaryButtonText = primaryButtonText;
        this.secondaryButtonText = secondaryButtonText;
    }

    public final String getAppName() {
        return appName;
    }

    public final String getPrimaryButtonText() {
        return primaryButtonText;
    }

    public final List<String> getProItemList() {
        return proItemList;
    }

    public final String getSecondaryButtonText() {
        return secondaryButtonText;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ProDialogConfig)) return false;

        ProDialogConfig that = (ProDialogConfig) other;
        if (!Intrinsics.areEqual(this.appName, that.appName)) return false;
        if (!Intrinsics.areEqual(this.proItemList, that.proItemList)) return false;
        if (!Intrinsics.areEqual(this.primaryButtonText, that.primaryButtonText)) return false;
        if (!Intrinsics.areEqual(this.secondaryButtonText, that.secondaryButtonText)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order. With every field null the result is 0, and with
        // only appName set it is appName.hashCode() times 31 cubed, wrapping on int overflow.
        int result = 0;

        result = 31 * result + (appName == null ? 0 : appName.hashCode());
        result = 31 * result + (proItemList == null ? 0 : proItemList.hashCode());
        result = 31 * result + (primaryButtonText == null ? 0 : primaryButtonText.hashCode());
        result = 31 * result + (secondaryButtonText == null ? 0 : secondaryButtonText.hashCode());

        return result;
    }

    @Override
    public String toString() {
        // Produces text such as ProDialogConfig(appName=X, proItemList=[a, b],
        // primaryButtonText=null, secondaryButtonText=null), printing null fields as null.
        String result = "ProDialogConfig(";

        result += "appName=" + appName;
        result += ", proItemList=" + proItemList;
        result += ", primaryButtonText=" + primaryButtonText;
        result += ", secondaryButtonText=" + secondaryButtonText;
        result += ")";

        return result;
    }
}
