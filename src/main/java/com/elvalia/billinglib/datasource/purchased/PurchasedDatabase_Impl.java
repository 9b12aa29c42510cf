/*
 * The concrete Room database for the two purchase tables, instantiated by the Room builder that
 * PurchasedDatabase's companion calls. createOpenHelper wraps a RoomOpenHelper delegate that
 * creates, drops, validates and opens the schema at version 2, then passes it to the configured
 * SQLite helper factory. Each lifecycle step forwards to the registered RoomDatabase callbacks
 * after doing its own work. createInvalidationTracker watches both tables. The two DAO getters
 * each create their DAO lazily, once per database, using double-checked locking on volatile
 * fields.
 */
package com.elvalia.billinglib.datasource.purchased;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.modules.billing.datasource.purchased.inapps.local.InAppPurchasedDao;
import app.modules.billing.datasource.purchased.inapps.local.InAppPurchasedDao_Impl;
import app.modules.billing.datasource.purchased.subscriptions.local.SubscriptionPurchasedDao;
import app.modules.billing.datasource.purchased.subscriptions.local.SubscriptionPurchasedDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class PurchasedDatabase_Impl extends PurchasedDatabase {
    public volatile InAppPurchasedDao _inAppPurchasedDao;
    public volatile SubscriptionPurchasedDao _subscriptionPurchasedDao;

    @Override // androidx.room.RoomDatabase
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 2 is the schema version RoomOpenHelper compares with the file's. The two hash
        // literals passed after the delegate are the identity hash, which is checked against
        // room_master_table, and the legacy hash.
        RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase _db) {
                // orderId is the primary key, so a second row with the same orderId conflicts;
                // every column is NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `in_app_purchased` (`orderId` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchasedToken` TEXT NOT NULL, `isAcknowledged` INTEGER NOT NULL, `purchaseTime` INTEGER NOT NULL, `purchaseState` INTEGER NOT NULL, PRIMARY KEY(`orderId`))");
                // Same columns as in_app_purchased, plus autoRenewing.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `subscription_purchased` (`orderId` TEXT NOT NULL, `productId` TEXT NOT NULL, `purchasedToken` TEXT NOT NULL, `isAcknowledged` INTEGER NOT NULL, `purchaseTime` INTEGER NOT NULL, `purchaseState` INTEGER NOT NULL, `autoRenewing` INTEGER NOT NULL, PRIMARY KEY(`orderId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE on the fixed id keeps a single row, holding the same identity
                // hash that is passed to RoomOpenHelper.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8c22353a8a0a10ca25c26edf3acad077')");
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the two data tables are dropped, so room_master_table survives; callbacks
                // learn of the loss through onDestructiveMigration.
                _db.execSQL("DROP TABLE IF EXISTS `in_app_purchased`");
                _db.execSQL("DROP TABLE IF EXISTS `subscription_purchased`");
                // mCallbacks can be null when none were registered, so each loop is guarded; the
                // size is read once before iterating.
                if (PurchasedDatabase_Impl.this.mCallbacks != null) {
                    int _size = PurchasedDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) PurchasedDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase _db) {
                if (PurchasedDatabase_Impl.this.mCallbacks != null) {
                    int _size = PurchasedDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) PurchasedDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database handle and the invalidation tracker are set up before user
                // callbacks run, so a callback's onOpen finds them ready.
                PurchasedDatabase_Impl.this.mDatabase = _db;
                PurchasedDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (PurchasedDatabase_Impl.this.mCallbacks != null) {
                    int _size = PurchasedDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) PurchasedDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's full-text-search sync triggers before migrations run; this schema
                // declares no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives the name, SQL type, NOT NULL flag and primary key position.
                // Here 1 marks orderId as the only key column, and 0 means the column is not part
                // of the key.
                HashMap<String, TableInfo.Column> _columnsInAppPurchased = new HashMap<>(6);
                _columnsInAppPurchased.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 1, null, 1));
                _columnsInAppPurchased.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, 1));
                _columnsInAppPurchased.put("purchasedToken", new TableInfo.Column("purchasedToken", "TEXT", true, 0, null, 1));
                _columnsInAppPurchased.put("isAcknowledged", new TableInfo.Column("isAcknowledged", "INTEGER", true, 0, null, 1));
                _columnsInAppPurchased.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", true, 0, null, 1));
                _columnsInAppPurchased.put("purchaseState", new TableInfo.Column("purchaseState", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysInAppPurchased = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesInAppPurchased = new HashSet<>(0);
                TableInfo _infoInAppPurchased = new TableInfo("in_app_purchased", _columnsInAppPurchased, _foreignKeysInAppPurchased, _indicesInAppPurchased);
                // TableInfo.read inspects the actual table in the database file, and equals
                // compares it with the expected definition built above.
                TableInfo _existingInAppPurchased = TableInfo.read(_db, "in_app_purchased");
                if (!_infoInAppPurchased.equals(_existingInAppPurchased)) {
                    // An invalid result makes RoomOpenHelper throw after a create or migration,
                    // with the expected and found table descriptions in the message.
                    return new RoomOpenHelper.ValidationResult(false, "in_app_purchased(com.elvalia.billinglib.datasource.purchased.inapps.local.InAppPurchasedItem).\n Expected:\n" + _infoInAppPurchased + "\n Found:\n" + _existingInAppPurchased);
                }
                // This is reached only when in_app_purchased matched, so only the first mismatch
                // is reported.
                HashMap<String, TableInfo.Column> _columnsSubscriptionPurchased = new HashMap<>(7);
                _columnsSubscriptionPurchased.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 1, null, 1));
                _columnsSubscriptionPurchased.put("productId", new TableInfo.Column("productId", "TEXT", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("purchasedToken", new TableInfo.Column("purchasedToken", "TEXT", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("isAcknowledged", new TableInfo.Column("isAcknowledged", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("purchaseState", new TableInfo.Column("purchaseState", "INTEGER", true, 0, null, 1));
                _columnsSubscriptionPurchased.put("autoRenewing", new TableInfo.Column("autoRenewing", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysSubscriptionPurchased = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesSubscriptionPurchased = new HashSet<>(0);
                TableInfo _infoSubscriptionPurchased = new TableInfo("subscription_purchased", _columnsSubscriptionPurchased, _foreignKeysSubscriptionPurchased, _indicesSubscriptionPurchased);
                TableInfo _existingSubscriptionPurchased = TableInfo.read(_db, "subscription_purchased");
                if (!_infoSubscriptionPurchased.equals(_existingSubscriptionPurchased)) {
                    return new RoomOpenHelper.ValidationResult(false, "subscription_purchased(com.elvalia.billinglib.datasource.purchased.subscriptions.local.SubscriptionPurchasedItem).\n Expected:\n" + _infoSubscriptionPurchased + "\n Found:\n" + _existingSubscriptionPurchased);
                }
                // Returned only when both tables match their expected definitions.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8c22353a8a0a10ca25c26edf3acad077", "d9108194a2c0acae0913f43804d743a6");
        // The RoomOpenHelper becomes the SQLite callback, so creating, upgrading and opening the
        // file all go through the delegate above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openHelper).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override // androidx.room.RoomDatabase
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because the schema has no FTS shadow tables and no views.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        // Writes to either named table notify observers registered with this tracker.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "in_app_purchased", "subscription_purchased");
    }

    @Override
    public InAppPurchasedDao getInAppPurchasedDao() {
        InAppPurchasedDao inAppPurchasedDao;
        // Fast path without locking; the volatile field ensures that a non-null read sees a fully
        // built DAO.
        if (this._inAppPurchasedDao != null) {
            return this._inAppPurchasedDao;
        }
        synchronized (this) {
            // Rechecked under the lock so that two threads that both saw null create only one DAO;
            // the second thread reuses the first one's instance.
            if (this._inAppPurchasedDao == null) {
                this._inAppPurchasedDao = new InAppPurchasedDao_Impl(this);
            }
            // The value is copied to a local inside the lock and returned after the lock is
            // released.
            inAppPurchasedDao = this._inAppPurchasedDao;
        }
        return inAppPurchasedDao;
    }

    @Override
    public SubscriptionPurchasedDao getSubscriptionPurchasedDao() {
        SubscriptionPurchasedDao subscriptionPurchasedDao;
        // Same double-checked locking as getInAppPurchasedDao, with this database instance as the
        // lock.
        if (this._subscriptionPurchasedDao != null) {
            return this._subscriptionPurchasedDao;
        }
        synchronized (this) {
            if (this._subscriptionPurchasedDao == null) {
                this._subscriptionPurchasedDao = new SubscriptionPurchasedDao_Impl(this);
            }
            subscriptionPurchasedDao = this._subscriptionPurchasedDao;
        }
        return subscriptionPurchasedDao;
    }
}
