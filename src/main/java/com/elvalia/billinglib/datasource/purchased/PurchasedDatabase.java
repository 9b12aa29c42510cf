/*
 * A Room database that exposes two DAOs, one for in-app purchases and one for subscriptions,
 * backed by a file named purchased_database. The companion hands out one shared instance.
 * getDatabase returns the cached static field when it is set; otherwise it builds the database
 * under the companion's lock and stores it. Room supplies the concrete subclass that implements
 * the abstract DAO getters.
 */
package com.elvalia.billinglib.datasource.purchased;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.modules.billing.datasource.purchased.inapps.local.InAppPurchasedDao;
import app.modules.billing.datasource.purchased.subscriptions.local.SubscriptionPurchasedDao;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class PurchasedDatabase extends RoomDatabase {

    /**
     * volatile makes an instance stored under the lock visible to the unlocked read in
     * getDatabase.
     */
    public static volatile PurchasedDatabase instance;
    public static final PurchasedDatabase.PurchasedDatabaseCompanion companion = new PurchasedDatabase.PurchasedDatabaseCompanion(null);

    public abstract InAppPurchasedDao getInAppPurchasedDao();

    public abstract SubscriptionPurchasedDao getSubscriptionPurchasedDao();

    public static final class PurchasedDatabaseCompanion {
        public PurchasedDatabaseCompanion() {
        }

        public PurchasedDatabaseCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        // Returns the shared instance, building it on first use
        public final PurchasedDatabase getDatabase(Context context) {
            PurchasedDatabase purchasedDatabaseInstance = PurchasedDatabase.instance;
            if (purchasedDatabaseInstance != null) {
                return purchasedDatabaseInstance;
            }
            synchronized (this) {
                // The application context is used so the shared database does not keep a
                // shorter-lived context alive.
                RoomDatabase build = Room.databaseBuilder(context.getApplicationContext(),
                        PurchasedDatabase.class, "purchased_database")
                        .e().build();
                PurchasedDatabase purchasedDatabase = (PurchasedDatabase) build;
                PurchasedDatabase.instance = purchasedDatabase;
                return purchasedDatabase;
            }
        }
    }
}
