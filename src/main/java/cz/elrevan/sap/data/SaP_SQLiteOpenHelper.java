/*
 * Creates and opens the app's local SQLite database with two tables, one for favourite stations
 * and one for notification settings, each keyed by an autoincrement id and linked to a company id
 * and a station id. Errors in onOpen are logged and not rethrown; errors in onCreate are logged
 * and rethrown.
 */
package cz.elrevan.sap.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cz.elrevan.sap.SaP_Analytics;

public class SaP_SQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DATA_FILE_NAME = "pla-sap.db";
    /**
     * Raising this makes the framework call onUpgrade with the old and new numbers; because
     * onUpgrade does nothing, existing tables would keep their current shape.
     */
    private static final int DATA_FILE_VERSION = 1;

    public SaP_SQLiteOpenHelper(final Context context) {
        super(context, DATA_FILE_NAME, null, DATA_FILE_VERSION);
    }

    @Override
    public void onOpen(final SQLiteDatabase db) {
        try {
            super.onOpen(db);
        }
        catch (SQLException e) {
            SaP_Analytics.logException(e);
        }
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        try {
            // onCreate runs only when the database file does not exist yet; IF NOT EXISTS also
            // keeps the statements from failing if a table is already there.
            db.execSQL(SaP_DataSourceDefinitions.SqlCommands.CREATE_TABLE_FAV_STATIONS);
            db.execSQL(SaP_DataSourceDefinitions.SqlCommands.CREATE_TABLE_NOTIFICATIONS);
        }
        catch (SQLException e) {
            // A failed statement is logged and thrown on, so the database is not marked as
            // version 1 and the next open runs onCreate again to create the missing tables.
            SaP_Analytics.logException(e);
            throw e;
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // No migrations for the current schema version.
    }
}
