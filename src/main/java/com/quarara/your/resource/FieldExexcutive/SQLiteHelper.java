/*
 * Keeps a local SQLite database of six tables (expenses, GPS locations, cell-tower locations,
 * attendance, check-outs and shops) and offers insert, read-all, update, delete and clear methods
 * over them. Every column except the autoincrement _id is TEXT, so amounts and coordinates are
 * stored as strings and parsed only where needed, as getAllExpenses does for amounts. The read-all
 * methods map rows to provider objects by column position, so they depend on the column order
 * fixed in onCreate. The data methods each get their own handle from getWritableDatabase or
 * getReadableDatabase and share only the database file.
 */
package com.quarara.your.resource.FieldExexcutive;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quarara.your.resource.BasicSetup.MainActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SQLiteHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * database, which here drops every table and its rows.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Tracker";
    private static final String TABLE_ADD_EXPENSE = "AddExpense";
    private static final String TABLE_LOCATION = "LocationTable";
    private static final String TABLE_LOCATION_GSM = "LocationTableGSM";
    private static final String TABLE_ATTENDANCE = "attendance";
    private static final String TABLE_CHECK_OUT= "check_out";
    private static final String TABLE_SHOP_NAME= "Shop_Name";



    /**
     * Primary key shared by all six tables; updateExpense and deleterecord match rows on it.
     */
    private static final String KEY_ID = "_id";
    private static final String KEY_EXPENSE_NAME = "ExpenseName";
    private static final String KEY_DESCRIPTION = "Description";
    private static final String KEY_AMOUNT = "Amount";
    private static final String KEY_DATE = "date";
    private static final String KEY_TIME = "Time";
    private static final String Key_USER_NAME = "user_name";
    private static final String KEY_STATUS = "status_attendance";

    private static final String KEY_TEAMLEAD = "team_lead";
    private static final String KEY_Comp_ID = "comp_id";
    private static final String KEY_SHOP_NAME = "shop_name";






    /**
     * These four column names are public, unlike the rest, so other classes can refer to them.
     */
    public static final String KEY_LAT = "latitude";
    public static final String KEY_LONG= "longitude";
    public static final String KEY_CELL_ID= "cell_id";
    public static final String KEY_AreaCODE= "Area_code";


    MainActivity mMainActivity;



    /**
     * Nothing is opened here; SQLiteOpenHelper creates the database and runs onCreate only when a
     * get...Database call first needs it.
     */
    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order fixes the cursor indexes read in getAllExpenses: 0 _id, 1 user_name, 2
        // ExpenseName, 3 Amount, 4 Description, 5 date, 6 Time; adding or moving a column means
        // changing those indexes too.
        String CREATE_EXPENSE_TABLE = "CREATE TABLE " + TABLE_ADD_EXPENSE + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Key_USER_NAME + " TEXT," +
                KEY_EXPENSE_NAME + " TEXT,"
                + KEY_AMOUNT + " TEXT," +
                KEY_DESCRIPTION + " TEXT," +
                KEY_DATE + " TEXT," +
                KEY_TIME + " TEXT" +
                ")";

        // getAllLocationData reads these six columns by index 0 to 5 in this order.
        String CREATE_LOCATION_TABLE = "CREATE TABLE " + TABLE_LOCATION + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Key_USER_NAME + " TEXT," +
                KEY_LAT + " TEXT," +
                KEY_LONG + " TEXT," +
                KEY_DATE + " TEXT," +
                KEY_TIME + " TEXT" +
                ")";
        // Cell id and area code sit where the GPS table has latitude and longitude, so both
        // location tables fill LocationDataProvider by the same indexes.
        String CREATE_LOCATION_GSM_TABLE = "CREATE TABLE " + TABLE_LOCATION_GSM + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Key_USER_NAME + " TEXT," +
                KEY_CELL_ID + " TEXT," +
                KEY_AreaCODE + " TEXT," +
                KEY_DATE + " TEXT," +
                KEY_TIME + " TEXT" +
                ")";

        // Status sits at index 2, ahead of the coordinates, which shifts latitude, longitude, date
        // and time to indexes 3 to 6 in getAllAttendance.
        String CREATE_ATTENDANCE_TABLE = "CREATE TABLE " + TABLE_ATTENDANCE + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                Key_USER_NAME + " TEXT," +
                KEY_STATUS + " TEXT," +
                KEY_LAT + " TEXT," +
                KEY_LONG + " TEXT," +
                KEY_DATE + " TEXT," +
                KEY_TIME + " TEXT" +
                ")";


        // Has no date or time columns; getAllCheckOut reads the eight columns by index 0 to 7, and
        // ServicePostOffline deletes these rows by _id once they are posted.
        String CREATE_CHECKOUT = "CREATE TABLE " + TABLE_CHECK_OUT + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_Comp_ID + " TEXT," +
                KEY_TEAMLEAD+ " TEXT," +
                Key_USER_NAME + " TEXT," +
                KEY_SHOP_NAME + " TEXT,"+
                KEY_DESCRIPTION + " TEXT," +
                KEY_LAT + " TEXT," +
                KEY_LONG + " TEXT " +


                ")";

        // Shop rows carry only a name and coordinates, read by index 0 to 3 in getAllShopName.
        String CREATE_SHOP_LIST = "CREATE TABLE " + TABLE_SHOP_NAME+ "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                KEY_SHOP_NAME + " TEXT,"+
                KEY_LAT + " TEXT," +
                KEY_LONG + " TEXT" +
                ")";

        // Runs once, on the first open of a new database file; later changes to these statements
        // reach existing installs only through a version bump and onUpgrade.
        db.execSQL(CREATE_EXPENSE_TABLE);
        db.execSQL(CREATE_LOCATION_TABLE);
        db.execSQL(CREATE_LOCATION_GSM_TABLE);
        db.execSQL(CREATE_ATTENDANCE_TABLE);
        db.execSQL(CREATE_CHECKOUT);
        db.execSQL(CREATE_SHOP_LIST);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped whatever oldVersion and newVersion are, so all stored expenses,
        // locations, attendance and unsent check-outs are lost before the tables are recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADD_EXPENSE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOCATION_GSM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ATTENDANCE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHECK_OUT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHOP_NAME);




        // Recreates the tables with the current schema so that the read-all indexes match again.
        onCreate(db);

    }

    /**
     * Removes all rows but keeps the table; with AUTOINCREMENT the next _id continues after the
     * highest one ever used instead of restarting at 1.
     */
    public void clearALLRecordGSM()
    {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from LocationTableGSM");
    }
    /**
     * Same as the GSM clear, for the attendance table.
     */
    public void clearALLRecordAttendance()
    {

        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from attendance");
    }

    /**
     * Counts by fetching every row of the named table and reading the cursor size, returning 0 if
     * the cursor is null or closed. The name goes into the SQL text as given, so it must be an
     * existing table such as "check_out", or rawQuery throws.
     */
    public int getRecordsCount(String tableName) {
        int count = 0;
        String countQuery = "SELECT  * FROM " + tableName;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Builds one ExpensesdataProvider per row in table order; an empty table gives an empty list.
     * The total is a running sum across rows: amounts "10", "5.5", "x" give the first row 10, the
     * second 15.5, and the third no total.
     */
    public List<ExpensesdataProvider> getAllExpenses() {
        List<ExpensesdataProvider> mExpenseList = new ArrayList<ExpensesdataProvider>();
        // Select All Query
        BigDecimal totalAmount=BigDecimal.ZERO;
        String selectQuery = "SELECT  * FROM " + TABLE_ADD_EXPENSE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ExpensesdataProvider mDataProvider = new ExpensesdataProvider();
                mDataProvider.setID(cursor.getString(0));
                mDataProvider.setUserName(cursor.getString(1));
                mDataProvider.setExpenseName(cursor.getString(2));
                String amount = cursor.getString(3);
                try {
                    // An amount that is not a number, such as an empty string, is skipped: it adds
                    // nothing and that row keeps the default total.
                    totalAmount=totalAmount.add(new BigDecimal(amount));
                    mDataProvider.setTotalAmount(totalAmount);
                }catch(Exception ex)
                {
                }

                mDataProvider.setAmount(amount);
                mDataProvider.setDescription(cursor.getString(4));
                mDataProvider.setDate(cursor.getString(5));
                mDataProvider.setTime(cursor.getString(6));
                mExpenseList.add(mDataProvider);
            } while (cursor.moveToNext());
        }
        // Only the cursor is closed; the database handle stays open for the next call.
        cursor.close();

        return mExpenseList;
    }

    /**
     * Returns an empty list when the table has no rows, since moveToFirst is then false and the
     * loop never runs.
     */
    public List<LocationDataProvider> getAllLocationData() {
        List<LocationDataProvider> mLocationList = new ArrayList<LocationDataProvider>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATION;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationDataProvider mDataProvider = new LocationDataProvider();
                mDataProvider.setID(cursor.getString(0));
                mDataProvider.setUserName(cursor.getString(1));
                mDataProvider.setLat(cursor.getString(2));
                mDataProvider.setLong(cursor.getString(3));
                mDataProvider.setDate(cursor.getString(4));
                mDataProvider.setTime(cursor.getString(5));
                mLocationList.add(mDataProvider);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return mLocationList;
    }

    /**
     * Reuses LocationDataProvider, filling cell id and area code where the GPS reader fills
     * latitude and longitude.
     */
    public List<LocationDataProvider> getAllLocationDataGSM() {
        List<LocationDataProvider> mLocationList = new ArrayList<LocationDataProvider>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_LOCATION_GSM;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                LocationDataProvider mDataProvider = new LocationDataProvider();
                mDataProvider.setID(cursor.getString(0));
                mDataProvider.setUserName(cursor.getString(1));
                mDataProvider.setCellID(cursor.getString(2));
                mDataProvider.setAreaCode(cursor.getString(3));
                mDataProvider.setDate(cursor.getString(4));
                mDataProvider.setTime(cursor.getString(5));
                mLocationList.add(mDataProvider);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return mLocationList;
    }
    /**
     * Maps each attendance row, including its status text, into an AttendanceDataProvider in table
     * order.
     */
    public List<AttendanceDataProvider> getAllAttendance() {
        List<AttendanceDataProvider> mAttendanceList = new ArrayList<AttendanceDataProvider>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ATTENDANCE;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AttendanceDataProvider mDataProvider = new AttendanceDataProvider();
                mDataProvider.setID(cursor.getString(0));
                mDataProvider.setUserName(cursor.getString(1));
                mDataProvider.setStatus(cursor.getString(2));
                mDataProvider.setLat(cursor.getString(3));
                mDataProvider.setLong(cursor.getString(4));
                mDataProvider.setDate(cursor.getString(5));
                mDataProvider.setTime(cursor.getString(6));
                mAttendanceList.add(mDataProvider);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return mAttendanceList;
    }

    /**
     * Returns check-out rows in table order; ServicePostOffline posts them in this order and
     * deletes each by the id set here.
     */
    public List<DataProvider> getAllCheckOut() {
        List<DataProvider> mCheckOutList = new ArrayList<DataProvider>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_CHECK_OUT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
               DataProvider mDataProvider = new DataProvider();
                mDataProvider.setId(cursor.getString(0));
                mDataProvider.setCompId(cursor.getString(1));
                mDataProvider.setTeamLead(cursor.getString(2));
                mDataProvider.setUserName(cursor.getString(3));
                mDataProvider.setShopName(cursor.getString(4));
                mDataProvider.setDescription(cursor.getString(5));
                mDataProvider.setLat(cursor.getString(6));
                mDataProvider.setLongi(cursor.getString(7));
                mCheckOutList.add(mDataProvider);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return mCheckOutList;
    }
    /**
     * Maps each shop row to a DataProvider, leaving the check-out fields of that type unset.
     */
    public List<DataProvider> getAllShopName() {
        List<DataProvider> mShopList = new ArrayList<DataProvider>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SHOP_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DataProvider mDataProvider = new DataProvider();
                mDataProvider.setId(cursor.getString(0));
                mDataProvider.setShopName(cursor.getString(1));
                mDataProvider.setLat(cursor.getString(2));
                mDataProvider.setLongi(cursor.getString(3));
                mShopList.add(mDataProvider);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return mShopList;
    }



    /**
     * Updates a row in the expense table, matched on _id.
     */
    public void updateExpense(String id,String userName,String expenseName,String amount,String description,String date,String time) {
        // ContentValues to enter key and value pair
        SQLiteDatabase db = this.getWritableDatabase();

        // All six non-key columns are overwritten, and a null argument stores NULL. If no row has
        // this _id the update changes nothing and no error is raised, as the affected-row count is
        // ignored.
        ContentValues cv = new ContentValues();
        cv.put(Key_USER_NAME, userName);
        cv.put(KEY_EXPENSE_NAME, expenseName);
        cv.put(KEY_AMOUNT, amount);
        cv.put(KEY_DESCRIPTION, description);
        cv.put(KEY_DATE, date);
        cv.put(KEY_TIME, time);

        // update row
        db.update(TABLE_ADD_EXPENSE, cv, KEY_ID + " = ?",
                new String[] { String.valueOf(id) });
    }


    /**
     * Deletes the row with this _id from whichever table the caller names, which works for all six
     * tables since they share the key. After the handle is closed, the next get...Database call
     * opens a new one.
     */
    public void deleterecord(String table,String id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(table, KEY_ID+ " = ?",new String[] { String.valueOf(id) });
        db.close();

    }


    /**
     * SQLiteDatabase.insert returns the new row id or -1 on error; only that success flag is
     * passed back, not the new _id.
     */
    public boolean insertData(String userName,String expenseName,String amount,String description,String date,String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Key_USER_NAME,userName);
        contentValues.put(KEY_EXPENSE_NAME,expenseName);
        contentValues.put(KEY_AMOUNT,amount);
        contentValues.put(KEY_DESCRIPTION,description);
        contentValues.put(KEY_DATE,date);
        contentValues.put(KEY_TIME,time);
        long result = db.insert(TABLE_ADD_EXPENSE,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * Coordinates are stored exactly as the strings given, with no parsing or range check.
     */
    public boolean insertDataGPS(String userName,String lat,String longi,String date,String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Key_USER_NAME,userName);
        contentValues.put(KEY_LAT,lat);
        contentValues.put(KEY_LONG,longi);
        contentValues.put(KEY_DATE,date);
        contentValues.put(KEY_TIME,time);
        long result = db.insert(TABLE_LOCATION,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }
    /**
     * Stores a cell-tower reading in the GSM table, returning false only when the insert fails.
     */
    public boolean insertDataGSM(String userName,String cellID,String areacode,String date,String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Key_USER_NAME,userName);
        contentValues.put(KEY_CELL_ID,cellID);
        contentValues.put(KEY_AreaCODE,areacode);
        contentValues.put(KEY_DATE,date);
        contentValues.put(KEY_TIME,time);
        long result = db.insert(TABLE_LOCATION_GSM,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * The status is stored as free text next to the coordinates and the date and time strings.
     */
    public boolean insertDataAttendance(String userName,String status,String lat,String longi,String date,String time) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Key_USER_NAME,userName);
        contentValues.put(KEY_STATUS,status);
        contentValues.put(KEY_LAT,lat);
        contentValues.put(KEY_LONG,longi);
        contentValues.put(KEY_DATE,date);
        contentValues.put(KEY_TIME,time);

        long result = db.insert(TABLE_ATTENDANCE,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }

    /**
     * Arguments follow the check_out column order; no date or time is recorded for a check-out.
     */
    public boolean insertCheckoutData(String compId,String teamLead,String userName,String shopName,String Description,String lat,String longi) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_Comp_ID,compId);
        contentValues.put(KEY_TEAMLEAD,teamLead);
        contentValues.put(Key_USER_NAME,userName);
        contentValues.put(KEY_SHOP_NAME,shopName);
        contentValues.put(KEY_DESCRIPTION,Description);
        contentValues.put(KEY_LAT,lat);
        contentValues.put(KEY_LONG,longi);

        long result = db.insert(TABLE_CHECK_OUT,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }


    /**
     * Adds one shop with its coordinates; an existing shop with the same name is not looked up, so
     * repeated names make separate rows.
     */
    public boolean insertShopName(String shopName,String lat,String longi) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_SHOP_NAME,shopName);
        contentValues.put(KEY_LAT,lat);
        contentValues.put(KEY_LONG,longi);

        long result = db.insert(TABLE_SHOP_NAME,null ,contentValues);
        if(result == -1)
            return false;
        else
            return true;
    }



}
