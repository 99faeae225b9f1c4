/*
 * Keeps a local SQLite store of categories, countries, provinces and districts, plus per-outlet
 * product categories, products, prices and display positions. Each DBAdapter owns one
 * DatabaseHelper; open() must run before any method that uses the db field, and close() shuts the
 * database. Reads have two layers. getCursor* methods run a query and move to the first row, and
 * the list methods walk that cursor into model objects, then close it. getCategoryProduct calls
 * getProducts for each category, and getProducts calls getPrices for each product, so one call
 * returns the whole category, product and price tree. The two position tables hold list orders
 * that the product and category cursors join in and sort by.
 */
package com.ixbemex.outletpartner.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixbemex.outletpartner.model.Category;
import com.ixbemex.outletpartner.model.Country;
import com.ixbemex.outletpartner.model.District;
import com.ixbemex.outletpartner.model.MPosition;
import com.ixbemex.outletpartner.model.PosProduct;
import com.ixbemex.outletpartner.model.PosProductCategory;
import com.ixbemex.outletpartner.model.PosProductPrice;
import com.ixbemex.outletpartner.model.Province;
import com.ixbemex.outletpartner.utils.DataFind;
import com.ixbemex.outletpartner.utils.LogUtils;
import com.ixbemex.outletpartner.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DBAdapter {

    public static final String TAG = DBAdapter.class.getSimpleName();

    /**
     * Local autoincrement key present in every table; the server-side ids are kept in their own
     * columns such as category_id or product_id, and all lookups and updates match on those.
     */
    static final String KEY_ROWID = "_id";

    static final String KEY_CATEGORY_ID = "category_id";

    static final String KEY_PRODUCT_ID = "product_id";

    static final String KEY_PRICE_ID = "product_price_id";

    static final String KEY_ORDER_NO = "order_no";

    /**
     * Spelled as it stands; names the "position" column of both position tables and is also the
     * ORDER BY term in the joined category and product queries.
     */
    static final String KEY_POSITON = "position";

    static final String KEY_OUTLET_ID = "outlet_id";

    static final String KEY_NAME = "name";

    static final String KEY_NAME_VI = "name_vi";

    static final String KEY_PARENT = "parent";

    static final String KEY_COUNTRY_ID = "country_id";

    static final String KEY_PROVINCE_ID = "province_id";

    static final String KEY_DISTRICT_ID = "district_id";

    static final String KEY_PRICE = "price";

    static final String KEY_PRODUCT_PRICE_CODE = "product_price_code";

    static final String KEY_STATUS = "status";

    static final String KEY_BARCODE = "barcode";

    static final String KEY_DESC = "desc";

    static final String KEY_DISCOUNT = "discount";

    static final String KEY_IN_STORE = "in_store";

    static final String KEY_IS_DELETE = "is_delete";

    static final String KEY_IS_DISCOUNT = "is_discount";

    static final String KEY_ASK_PRICE = "ask_price";

    static final String KEY_SCALE = "scale";

    static final String KEY_LAST_UPDATE = "last_update";

    static final String KEY_PHOTO = "photo";

    static final String KEY_PRODUCT_CODE = "product_code";

    static final String KEY_STATUS_ID = "status_id";

    // DATABASE
    static final String DATABASE_NAME = "SQLiteDB";

    /**
     * Any rise of this number makes onUpgrade drop and recreate every table on the next open, so
     * all stored rows are lost.
     */
    static final int DATABASE_VERSION = 12;

    // TABLE

    static final String TABLE_CATEGORIES = "categories";

    static final String TABLE_COUNTRIES = "countries";

    static final String TABLE_PROVINCES = "provinces";

    static final String TABLE_DISTRICTS = "districts";

    static final String TABLE_CATEGORY_PRODUCT = "category_product";

    static final String TABLE_PRODUCT = "product";

    static final String TABLE_PRICE = "price_product";

    static final String TABLE_POSITION_PRODUCT = "position_product";

    static final String TABLE_POSITION_CATEGORY = "position_category";

    // CREATE TABLE

    static final String CREATE_TABLE_BUSINESS_METHODS = "CREATE TABLE " + TABLE_CATEGORIES + " ("
            + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_CATEGORY_ID + " integer, "
            + KEY_NAME + " text, "
            + KEY_PARENT + " integer"
            + ");";

    /**
     * Ids here are text columns, while the categories table stores category_id as an integer;
     * readers use getString for these ids and getInt for categories.
     */
    static final String CREATE_TABLE_COUNTRIES = "CREATE TABLE " + TABLE_COUNTRIES + " ("
            + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_COUNTRY_ID + " text, "
            + KEY_NAME + " text"
            + ");";

    /**
     * Each province stores its country's id, and getCursorProvinces filters on that column.
     */
    static final String CREATE_TABLE_PROVINCES = "CREATE TABLE " + TABLE_PROVINCES + " ("
            + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_PROVINCE_ID + " text, "
            + KEY_NAME + " text, "
            + KEY_COUNTRY_ID + " text"
            + ");";

    static final String CREATE_TABLE_DISTRICTS = "CREATE TABLE " + TABLE_DISTRICTS + " ("
            + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_DISTRICT_ID + " text, "
            + KEY_NAME + " text, "
            + KEY_PROVINCE_ID + " text"
            + ");";

    // CREATE INDEX

    static final String CREATE_INDEX_BUSINESS_METHODS = "CREATE INDEX category_idx ON " + TABLE_CATEGORIES + "("
            + KEY_CATEGORY_ID + ");";

    /**
     * Built by onCreate after the countries table exists; dropping the table in onUpgrade drops
     * this index with it, so recreating it does not collide.
     */
    static final String CREATE_INDEX_COUNTRIES = "CREATE INDEX countries_idx ON " + TABLE_COUNTRIES + "("
            + KEY_COUNTRY_ID + ");";

    static final String CREATE_INDEX_PROVINCES = "CREATE INDEX provinces_idx ON " + TABLE_PROVINCES + "("
            + KEY_PROVINCE_ID + ");";

    static final String CREATE_INDEX_DISTRICTS = "CREATE INDEX districts_idx ON " + TABLE_DISTRICTS + "("
            + KEY_DISTRICT_ID + ");";

    /**
     * Integers put into these text columns are stored by SQLite as text, so an outlet_id of 3 is
     * kept as "3"; readers therefore fetch ids with getString and pass them through
     * Utils.tryParse.
     */
    static final String CREATE_TABLE_CATEGORY_PRODUCT = "CREATE TABLE " + TABLE_CATEGORY_PRODUCT + " ("
            + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_OUTLET_ID + " text, "
            + KEY_CATEGORY_ID + " text, "
            + KEY_NAME + " text, "
            + KEY_ORDER_NO + " text"
            + ");";

    /**
     * SQLite has no real boolean type; readers compare ask_price and scale to 1, so these columns
     * are expected to hold 1 or 0.
     */
    static final String CREATE_TABLE_PRODUCT = "CREATE TABLE " + TABLE_PRODUCT + " ("
            + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_PRODUCT_ID + " text,  "
            + KEY_OUTLET_ID + " text,"
            + KEY_NAME + " text,"
            + KEY_NAME_VI + " text, "
            + KEY_BARCODE + " text, "
            + KEY_CATEGORY_ID + " text, "
            + KEY_DESC + " text, "
            + KEY_DISCOUNT + " text, "
            + KEY_IN_STORE + " boolean, "
            + KEY_IS_DELETE + " boolean, "
            + KEY_IS_DISCOUNT + " boolean, "
            + KEY_ASK_PRICE + " boolean, "
            + KEY_SCALE + "  boolean,"
            + KEY_LAST_UPDATE + " text, "
            + KEY_PHOTO + " text , "
            + KEY_PRICE + " text, "
            + KEY_PRODUCT_CODE + " text, "
            + KEY_STATUS_ID + " text, "
            + KEY_ORDER_NO + " text"
            + ");";

    /**
     * One row per price variant, linked to its product by product_id; getPrices returns every row
     * for a product and getPriceById returns one by product_price_id.
     */
    static final String CREATE_TABLE_PRICE_PRODUCT = "CREATE TABLE " + TABLE_PRICE + " ("
            + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_PRICE_ID + " text, "
            + KEY_NAME + " text, "
            + KEY_PRODUCT_ID + " text, "
            + KEY_PRODUCT_PRICE_CODE + " text, "
            + KEY_STATUS + " boolean, "
            + KEY_DISCOUNT + " text, "
            + KEY_PRICE + " text, "
            + KEY_ORDER_NO + " text"
            + ");";

    /**
     * Holds the order of products inside a category: each row pairs a product with its index in
     * the list last saved by insertPositionProducts.
     */
    static final String CREATE_TABLE_POSITION_PRODUCT = "CREATE TABLE " + TABLE_POSITION_PRODUCT + " ("
            + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_OUTLET_ID + " text,"
            + KEY_CATEGORY_ID + " text, "
            + KEY_PRODUCT_ID + " text, "
            + KEY_POSITON + " text"
            + ");";

    /**
     * Holds the order of categories for an outlet, rewritten as a whole by
     * insertPositionCategories.
     */
    static final String CREATE_TABLE_POSITION_CATEGORY = "CREATE TABLE " + TABLE_POSITION_CATEGORY + " ("
            + KEY_ROWID + " integer primary key autoincrement, "
            + KEY_OUTLET_ID + " text, "
            + KEY_CATEGORY_ID + " text, "
            + KEY_POSITON + " text"
            + ");";

    /**
     * Kept only to build the helper; the adapter does not use it afterwards.
     */
    private final Context mContext;

    /**
     * Owns the connection; both open() and the count methods get their database from it.
     */
    private DatabaseHelper DBHelper;

    /**
     * Null until open() runs, so every method that uses it needs open() first; after close() it
     * still refers to the closed database until open() is called again.
     */
    private SQLiteDatabase db;

    /**
     * Only builds the helper; the database file is not opened or created until open() or a count
     * method asks for it.
     */
    public DBAdapter(Context ctx) {
        this.mContext = ctx;
        DBHelper = new DatabaseHelper(mContext);
    }

    /**
     * Creates the schema on first open and rebuilds it whenever DATABASE_VERSION changes.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The base tables are created before their indexes, because CREATE INDEX fails on a
            // table that does not exist yet.
            try {
                db.execSQL(CREATE_TABLE_BUSINESS_METHODS);
                db.execSQL(CREATE_TABLE_COUNTRIES);
                db.execSQL(CREATE_TABLE_PROVINCES);
                db.execSQL(CREATE_TABLE_DISTRICTS);

                db.execSQL(CREATE_INDEX_BUSINESS_METHODS);
                db.execSQL(CREATE_INDEX_COUNTRIES);
                db.execSQL(CREATE_INDEX_PROVINCES);
                db.execSQL(CREATE_INDEX_DISTRICTS);

                db.execSQL(CREATE_TABLE_CATEGORY_PRODUCT);
                db.execSQL(CREATE_TABLE_PRODUCT);
                db.execSQL(CREATE_TABLE_PRICE_PRODUCT);
                db.execSQL(CREATE_TABLE_POSITION_CATEGORY);
                db.execSQL(CREATE_TABLE_POSITION_PRODUCT);

            } catch (SQLException e) {
                // A failed statement ends the block, so the later tables are not created, yet the
                // helper still treats the database as created at this version.
                LogUtils.e(TAG, "onCreate", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.w(TAG, "onUpgrade", "Upgrading database from version " + oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            // Nine tables are dropped, which is every table this class creates; IF EXISTS keeps
            // the step from failing when an earlier version lacked a table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_COUNTRIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROVINCES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISTRICTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY_PRODUCT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRICE);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSITION_PRODUCT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_POSITION_CATEGORY);

            // Recreates the empty schema, so after an upgrade every table has to be filled again.
            onCreate(db);
        }
    }

    /**
     * The first call creates or upgrades the file through the helper; it returns this so
     * construction and opening can be chained.
     */
    public DBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    public long insertCategory(Category business) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CATEGORY_ID, business.id);
        initialValues.put(KEY_NAME, business.name);
        initialValues.put(KEY_PARENT, business.parentId);
        // Returns the new _id, or -1 if the insert fails; nothing stops the same category_id from
        // being stored twice.
        return db.insert(TABLE_CATEGORIES, null, initialValues);
    }

    public long insertCountry(Country country) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_COUNTRY_ID, country.id);
        initialValues.put(KEY_NAME, country.name);
        return db.insert(TABLE_COUNTRIES, null, initialValues);
    }

    public long insertProvince(Province province) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PROVINCE_ID, province.id);
        initialValues.put(KEY_NAME, province.name);
        initialValues.put(KEY_COUNTRY_ID, province.country_id);
        return db.insert(TABLE_PROVINCES, null, initialValues);
    }

    public long insertDistrict(District district) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_DISTRICT_ID, district.id);
        initialValues.put(KEY_NAME, district.name);
        initialValues.put(KEY_PROVINCE_ID, district.province_id);
        return db.insert(TABLE_DISTRICTS, null, initialValues);
    }

    /**
     * The outlet is written only on insert; updateCategoryProduct and deleteCategoryProduct match
     * on category_id alone.
     */
    public long insertCategoryProduct(PosProductCategory posProductCategory, int outlet_id) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CATEGORY_ID, posProductCategory.category_id);
        initialValues.put(KEY_OUTLET_ID, outlet_id);
        initialValues.put(KEY_NAME, posProductCategory.category_name);
        initialValues.put(KEY_ORDER_NO, posProductCategory.order_no);
        return db.insert(TABLE_CATEGORY_PRODUCT, null, initialValues);
    }

    public long updateCategoryProduct(PosProductCategory posProductCategory) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CATEGORY_ID, posProductCategory.category_id);
        initialValues.put(KEY_NAME, posProductCategory.category_name);
        initialValues.put(KEY_ORDER_NO, posProductCategory.order_no);
        // Matches rows of every outlet that share this category_id and returns the number of rows
        // changed, 0 when none match; the id is bound as a string, for example 12 becomes "12",
        // which equals the text stored for 12.
        return db.update(TABLE_CATEGORY_PRODUCT, initialValues, KEY_CATEGORY_ID + " = ?", new String[]{
                posProductCategory.category_id + ""});
    }

    public long deleteCategoryProduct(PosProductCategory posProductCategory) {
        // Returns the number of rows removed; product and position rows for the category stay in
        // place.
        return db.delete(TABLE_CATEGORY_PRODUCT, KEY_CATEGORY_ID + " = ?", new String[]{
                posProductCategory.category_id + ""});
    }

    public long insertProduct(PosProduct product) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PRODUCT_ID, product.id);
        initialValues.put(KEY_NAME, product.name);
        // name_vi keeps the result of DataFind.convertString on the name, and getProducts returns
        // it as product_name_vi.
        initialValues.put(KEY_NAME_VI, DataFind.convertString(product.name));
        initialValues.put(KEY_ORDER_NO, product.order_no);
        initialValues.put(KEY_BARCODE, product.barcode);
        initialValues.put(KEY_DESC, product.desc);
        initialValues.put(KEY_DISCOUNT, product.discount);
        initialValues.put(KEY_IS_DELETE, product.is_delete);
        initialValues.put(KEY_CATEGORY_ID, product.category_id);
        initialValues.put(KEY_LAST_UPDATE, product.last_update);
        initialValues.put(KEY_PRODUCT_CODE, product.code);
        initialValues.put(KEY_STATUS_ID, product.status_id);
        initialValues.put(KEY_ORDER_NO, product.order_no);
        initialValues.put(KEY_PHOTO, product.photo);
        initialValues.put(KEY_SCALE, product.scale);
        initialValues.put(KEY_ASK_PRICE, product.ask_price);

        // Returns the new _id or -1; existing rows with the same product_id are not replaced, so
        // callers pick between this and updateProduct.
        return db.insert(TABLE_PRODUCT, null, initialValues);
    }

    /**
     * Rewrites the same columns as insertProduct, name_vi included, for every row whose product_id
     * matches; it returns the row count, 0 when the product is not stored.
     */
    public long updateProduct(PosProduct product) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PRODUCT_ID, product.id);
        initialValues.put(KEY_NAME, product.name);
        initialValues.put(KEY_NAME_VI, DataFind.convertString(product.name));
        initialValues.put(KEY_ORDER_NO, product.order_no);
        initialValues.put(KEY_BARCODE, product.barcode);
        initialValues.put(KEY_DESC, product.desc);
        initialValues.put(KEY_DISCOUNT, product.discount);
        initialValues.put(KEY_IS_DELETE, product.is_delete);
        initialValues.put(KEY_CATEGORY_ID, product.category_id);
        initialValues.put(KEY_LAST_UPDATE, product.last_update);
        initialValues.put(KEY_PRODUCT_CODE, product.code);
        initialValues.put(KEY_STATUS_ID, product.status_id);
        initialValues.put(KEY_ORDER_NO, product.order_no);
        initialValues.put(KEY_PHOTO, product.photo);
        initialValues.put(KEY_SCALE, product.scale);
        initialValues.put(KEY_ASK_PRICE, product.ask_price);

        return db.update(TABLE_PRODUCT, initialValues, KEY_PRODUCT_ID + " = ?", new String[]{
                product.id + ""});
    }

    /**
     * Matched by product_price_id; it returns the number of rows changed.
     */
    public long updatePrice(PosProductPrice product_price) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PRICE_ID, product_price.id);
        initialValues.put(KEY_PRODUCT_ID, product_price.product_id);
        initialValues.put(KEY_NAME, product_price.name);
        initialValues.put(KEY_ORDER_NO, product_price.order_no);
        initialValues.put(KEY_PRODUCT_PRICE_CODE, product_price.product_price_code);
        initialValues.put(KEY_STATUS, product_price.status);
        initialValues.put(KEY_DISCOUNT, product_price.discount);
        initialValues.put(KEY_PRICE, product_price.price);

        return db.update(TABLE_PRICE, initialValues, KEY_PRICE_ID + " = ?", new String[]{
                product_price.id + ""});
    }

    public long insertPrice(PosProductPrice product_price) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_PRICE_ID, product_price.id);
        initialValues.put(KEY_PRODUCT_ID, product_price.product_id);
        initialValues.put(KEY_NAME, product_price.name);
        initialValues.put(KEY_ORDER_NO, product_price.order_no);
        initialValues.put(KEY_PRODUCT_PRICE_CODE, product_price.product_price_code);
        initialValues.put(KEY_STATUS, product_price.status);
        initialValues.put(KEY_DISCOUNT, product_price.discount);
        initialValues.put(KEY_PRICE, product_price.price);
        return db.insert(TABLE_PRICE, null, initialValues);
    }

    /**
     * Needs a non-empty list: the first item's category_id picks which old rows are deleted, and
     * an empty list throws at get(0). Each item is then inserted with its own ids and its index,
     * so [A, B, C] in category 5 becomes (5, A, 0), (5, B, 1), (5, C, 2). It returns 1 whatever
     * the inserts return.
     */
    public long insertPositionProducts(List<PosProduct> list) {
        db.delete(TABLE_POSITION_PRODUCT, KEY_CATEGORY_ID + " = ?", new String[]{
                String.valueOf(list.get(0).category_id)});
        int i = 0;
        for (PosProduct product : list) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_CATEGORY_ID, product.category_id);
            initialValues.put(KEY_PRODUCT_ID, product.id);
            initialValues.put(KEY_POSITON, i);
            db.insert(TABLE_POSITION_PRODUCT, null, initialValues);
            i++;
        }
        return 1;
    }

    /**
     * Deletes every position row of this outlet and writes one row per category with its list
     * index as the position; an empty list only clears them.
     */
    public long insertPositionCategories(List<PosProductCategory> list, int outlet_id) {
        db.delete(TABLE_POSITION_CATEGORY, KEY_OUTLET_ID + " = ?", new String[]{
                String.valueOf(outlet_id)});
        int i = 0;
        for (PosProductCategory product : list) {
            ContentValues initialValues = new ContentValues();
            initialValues.put(KEY_CATEGORY_ID, product.category_id);
            initialValues.put(KEY_POSITON, i);
            initialValues.put(KEY_OUTLET_ID, outlet_id);
            db.insert(TABLE_POSITION_CATEGORY, null, initialValues);
            i++;
        }
        return 1;
    }

    /**
     * String.format builds "parent != '0'"; SQLite compares the integer column with the literal as
     * a number, so rows with parent 0 are left out, and rows with a NULL parent are left out too,
     * since NULL != '0' is not true.
     */
    public Cursor getCursorCategories() {
        Cursor mCursor = db.query(TABLE_CATEGORIES, new String[]{KEY_ROWID, KEY_CATEGORY_ID,
                KEY_NAME}, String.format("%s != '%s'", KEY_PARENT, 0), null, null, null, null);
        if (mCursor != null) {
            // Puts the cursor on its first row; the list methods still call moveToFirst themselves
            // and use its result to tell whether any row exists.
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getCursorCountries() {
        Cursor mCursor = db.query(TABLE_COUNTRIES, new String[]{KEY_ROWID, KEY_COUNTRY_ID,
                KEY_NAME}, null, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getCursorProvinces(String country_id) throws SQLException {
        // String.valueOf turns a null country_id into the text "null", so the query gets an
        // argument and only matches rows whose country_id is that text.
        Cursor mCursor = db.query(true, TABLE_PROVINCES, new String[]{KEY_ROWID, KEY_PROVINCE_ID,
                        KEY_NAME}, KEY_COUNTRY_ID + " = ?", new String[]{String.valueOf(country_id)}, null, null,
                null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getCursorDistricts(String province_id) throws SQLException {
        Cursor mCursor = db.query(true, TABLE_DISTRICTS, new String[]{KEY_ROWID, KEY_DISTRICT_ID,
                        KEY_NAME}, KEY_PROVINCE_ID + " = ?", new String[]{String.valueOf(province_id)}, null, null,
                null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getCursorCategoryProduct() {
        Cursor mCursor;
        try {
            // A LEFT JOIN keeps categories that have no position row, with a NULL position, and
            // SQLite sorts NULLs before any value in ascending order. Columns found in both tables
            // (_id and category_id) are qualified; name is only in category_product. The columns
            // are 0 _id, 1 category_id, 2 name, 3 position.
            mCursor = db.query(TABLE_CATEGORY_PRODUCT
                            + " LEFT JOIN " + TABLE_POSITION_CATEGORY
                            + " ON " + TABLE_CATEGORY_PRODUCT + "." + KEY_CATEGORY_ID + " = " + TABLE_POSITION_CATEGORY + "." + KEY_CATEGORY_ID,
                    new String[]{TABLE_CATEGORY_PRODUCT + "." + KEY_ROWID, TABLE_CATEGORY_PRODUCT + "." + KEY_CATEGORY_ID
                            , KEY_NAME, TABLE_POSITION_CATEGORY + "." + KEY_POSITON}
                    , null, null, null, null, KEY_POSITON);
        } catch (Exception e) {
            // Used when the joined query throws; it keeps four columns so callers can still read
            // index 3, which here holds category_id instead of a position, and it applies no
            // ordering.
            mCursor = db.query(TABLE_CATEGORY_PRODUCT, new String[]{
                            TABLE_CATEGORY_PRODUCT + "." + KEY_ROWID
                            , TABLE_CATEGORY_PRODUCT + "." + KEY_CATEGORY_ID
                            , KEY_NAME, KEY_CATEGORY_ID}
                    , null, null, null, null, null);
        }
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getCursorProduct(int _category_id) {
        Cursor mCursor;
        try {
            // The join pairs each product with its position row by product_id and keeps only rows
            // whose product.category_id equals the argument as text, for example '7'. The columns
            // are 0 _id, 1 product_id, 2 name, 3 category_id, 4 price, 5 discount, 6 position, 7
            // status_id, 8 ask_price, 9 scale, 10 barcode, 11 name_vi.
            mCursor = db.query(TABLE_PRODUCT
                            + " LEFT JOIN " + TABLE_POSITION_PRODUCT
                            + " ON " + TABLE_PRODUCT + "." + KEY_PRODUCT_ID + " = " + TABLE_POSITION_PRODUCT + "." + KEY_PRODUCT_ID
                    , new String[]{TABLE_PRODUCT + "." + KEY_ROWID, TABLE_PRODUCT + "." + KEY_PRODUCT_ID
                    , KEY_NAME, TABLE_PRODUCT + "." + KEY_CATEGORY_ID
                    , KEY_PRICE, KEY_DISCOUNT, TABLE_POSITION_PRODUCT + "." + KEY_POSITON
                    , KEY_STATUS_ID, KEY_ASK_PRICE, KEY_SCALE, KEY_BARCODE, KEY_NAME_VI}
                    , String.format("%s = '%s'", TABLE_PRODUCT + "." + KEY_CATEGORY_ID, _category_id + ""), null, null, null, KEY_POSITON);
        } catch (Exception e) {
            // Used when the joined query throws; it keeps twelve columns in the same places so
            // getProducts reads the same indexes, but index 6 holds product_id instead of a
            // position and the rows are unordered.
            mCursor = db.query(TABLE_PRODUCT, new String[]{
                            TABLE_PRODUCT + "." + KEY_ROWID
                            , TABLE_PRODUCT + "." + KEY_PRODUCT_ID
                            , KEY_NAME, TABLE_PRODUCT + "." + KEY_CATEGORY_ID
                            , KEY_PRICE, KEY_DISCOUNT, KEY_PRODUCT_ID, KEY_STATUS_ID
                            , KEY_ASK_PRICE, KEY_SCALE, KEY_BARCODE, KEY_NAME_VI}
                    , String.format("%s = '%s'", TABLE_PRODUCT + "." + KEY_CATEGORY_ID, _category_id + ""), null, null, null, null);
        }
        if (mCursor != null) {
            LogUtils.d("mCursor", mCursor.getCount() + "", "");
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getCursorPrices(int _product_id) {
        // The columns are 0 _id, 1 product_price_id, 2 name, 3 price, 4 discount; getPrices reads
        // them by these indexes.
        Cursor mCursor = db.query(TABLE_PRICE, new String[]{KEY_ROWID,
                        KEY_PRICE_ID, KEY_NAME, KEY_PRICE, KEY_DISCOUNT}
                , String.format("%s = '%s'", KEY_PRODUCT_ID, _product_id + ""), null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getCursorPrice(int _product_price_id) {
        // The same columns as getCursorPrices plus product_id at index 5, which getPriceById uses
        // to fill the product id.
        Cursor mCursor = db.query(TABLE_PRICE, new String[]{KEY_ROWID,
                        KEY_PRICE_ID, KEY_NAME, KEY_PRICE, KEY_DISCOUNT, KEY_PRODUCT_ID}
                , String.format("%s = '%s'", KEY_PRICE_ID, _product_price_id + ""), null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getCursorPositionCategory(int _category_id) {
        Cursor mCursor = db.query(TABLE_POSITION_CATEGORY, new String[]{
                        KEY_ROWID, KEY_CATEGORY_ID, KEY_POSITON}
                , String.format("%s = '%s'", KEY_CATEGORY_ID, _category_id + ""), null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor getCursorPositionProduct(int _product_id) {
        Cursor mCursor = db.query(TABLE_POSITION_PRODUCT, new String[]{
                        KEY_ROWID, KEY_PRODUCT_ID, KEY_POSITON}
                , String.format("%s = '%s'", KEY_PRODUCT_ID, _product_id + ""), null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * A row whose reading throws is logged and skipped, and the loop goes on to the next row; the
     * cursor is closed in every case except when the query itself throws.
     */
    public List<Category> getCategories() {
        List<Category> list = new ArrayList<Category>();
        Cursor c = this.getCursorCategories();
        if (c != null && c.moveToFirst()) {
            do {
                try {
                    Category item = new Category();
                    // category_id is an integer column here, so it is read with getInt and needs
                    // no parsing.
                    item.id = c.getInt(1);
                    item.name = c.getString(2);
                    list.add(item);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getCategories", ex);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    public List<Country> getCountries() {
        List<Country> list = new ArrayList<Country>();
        Cursor c = this.getCursorCountries();
        if (c != null && c.moveToFirst()) {
            do {
                try {
                    Country item = new Country();
                    item.id = c.getString(1);
                    item.name = c.getString(2);
                    list.add(item);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getCountries", ex);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    public List<Province> getProvinces(String country_id) {
        List<Province> list = new ArrayList<Province>();
        Cursor c = this.getCursorProvinces(country_id);
        if (c != null && c.moveToFirst()) {
            do {
                try {
                    Province item = new Province();
                    item.id = c.getString(1);
                    item.name = c.getString(2);
                    list.add(item);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getProvinces", ex);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    public List<District> getDistricts(String province_id) {
        List<District> list = new ArrayList<District>();
        Cursor c = this.getCursorDistricts(province_id);
        if (c != null && c.moveToFirst()) {
            do {
                try {
                    District item = new District();
                    item.id = c.getString(1);
                    item.name = c.getString(2);
                    list.add(item);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getDistricts", ex);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * Runs one product query for each category and one price query for each product, so 10
     * categories of 20 products each cost 1 + 10 + 200 queries; getCategoryProduct_ returns the
     * same categories without products.
     */
    public List<PosProductCategory> getCategoryProduct() {
        List<PosProductCategory> list = new ArrayList<PosProductCategory>();
        Cursor c = this.getCursorCategoryProduct();
        if (c != null && c.moveToFirst()) {
            do {
                try {
                    PosProductCategory item = new PosProductCategory();
                    item.category_id = Utils.tryParse(c.getString(1));
                    item.name = c.getString(2);
                    item.product_list = this.getProducts(item.category_id);
                    // Index 3 is the joined position, so the order_no of each category comes from
                    // position_category and not from the order_no column.
                    item.order_no = c.getInt(3);
                    list.add(item);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getDistricts", ex);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    public List<PosProductCategory> getCategoryProduct_() {
        List<PosProductCategory> list = new ArrayList<PosProductCategory>();
        Cursor c = this.getCursorCategoryProduct();
        if (c != null && c.moveToFirst()) {
            do {
                try {
                    PosProductCategory item = new PosProductCategory();
                    item.category_id = Utils.tryParse(c.getString(1));
                    item.name = c.getString(2);
                    item.order_no = c.getInt(3);
                    list.add(item);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getDistricts", ex);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * Rows arrive in position order from getCursorProduct, and each product's order_no is taken
     * from that position column.
     */
    public List<PosProduct> getProducts(int category_id) {
        List<PosProduct> list = new ArrayList<PosProduct>();
        Cursor c = this.getCursorProduct(category_id);
        if (c != null && c.moveToFirst()) {
            do {
                try {
                    PosProduct item = new PosProduct();
                    item.id = Utils.tryParse(c.getString(1));
                    item.name = c.getString(2);
                    item.product_name = c.getString(2);
                    item.order_no = c.getInt(6);
                    item.status_id = c.getInt(7);
                    item.category_id = c.getInt(3);
                    // SQLite stores the boolean as 1 or 0, so comparing with 1 turns it back into
                    // a boolean.
                    item.ask_price = c.getInt(8) == 1;
                    item.scale = c.getInt(9) == 1;
                    item.barcode = c.getString(10);
                    item.product_name_vi = c.getString(11);
                    // The first price row, in the order the price query returns it, supplies the
                    // product's price and discount; with no price rows both keep their default
                    // values.
                    item.product_prices = this.getPrices(item.id);
                    if (item.product_prices.size() > 0) {
                        item.discount = item.product_prices.get(0).discount;
                        item.price = item.product_prices.get(0).price;
                    }
                    list.add(item);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getDistricts", ex);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    public List<PosProductPrice> getPrices(int product_id) {
        List<PosProductPrice> list = new ArrayList<PosProductPrice>();
        Cursor c = this.getCursorPrices(product_id);
        if (c != null && c.moveToFirst()) {
            do {
                try {
                    PosProductPrice item = new PosProductPrice();
                    item.id = Utils.tryParse(c.getString(1));
                    item.name = c.getString(2);
                    item.discount = Utils.tryParse(c.getString(4));
                    item.price = Utils.tryParse(c.getString(3));
                    list.add(item);
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getDistricts", ex);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return list;
    }

    /**
     * Never returns null: when no row matches, the PosProduct comes back with its fields at their
     * defaults, and only the first matching row is read.
     */
    public PosProduct getPriceById(int product_price_id) {
        Cursor c = this.getCursorPrice(product_price_id);
        PosProduct item = new PosProduct();
        if (c != null && c.moveToFirst()) {
            try {
                item.product_price_id = Utils.tryParse(c.getString(1));
                item.id = Utils.tryParse(c.getString(5));
                item.product_price_name = c.getString(2);
                item.discount = Utils.tryParse(c.getString(4));
                item.price = Utils.tryParse(c.getString(3));
            } catch (Exception ex) {
                LogUtils.e(TAG, "getDistricts", ex);
            }
        }
        if (c != null) {
            c.close();
        }
        return item;
    }

    /**
     * Every matching row overwrites the same object, so the last row the cursor returns wins; with
     * no row, the MPosition keeps its defaults.
     */
    public MPosition getPositionCategory(int category_id) {
        Cursor c = this.getCursorPositionCategory(category_id);
        MPosition item = new MPosition();
        if (c != null && c.moveToFirst()) {
            do {
                try {
                    item.setId(Utils.tryParse(c.getString(1)));
                    item.setPosition(Utils.tryParse(c.getString(2)));
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getDistricts", ex);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return item;
    }

    /**
     * The same last-row-wins reading as getPositionCategory, keyed by product_id in
     * position_product.
     */
    public MPosition getPositionProduct(int product_id) {
        Cursor c = this.getCursorPositionProduct(product_id);
        MPosition item = new MPosition();
        if (c != null && c.moveToFirst()) {
            do {
                try {
                    item.setId(Utils.tryParse(c.getString(1)));
                    item.setPosition(Utils.tryParse(c.getString(2)));
                } catch (Exception ex) {
                    LogUtils.e(TAG, "getDistricts", ex);
                }
            } while (c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return item;
    }

    /**
     * Counts by loading every row into a cursor and reading its size; it gets its database from
     * the helper, so it works even before open().
     */
    public int getCategoryCount() {
        String countQuery = "SELECT * FROM " + TABLE_CATEGORIES;
        SQLiteDatabase db = this.DBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    public int getProductCount(int product_id) {
        // The id is put into the SQL unquoted; SQLite converts 42 to the text '42' to compare it
        // with the text column, so the count is 0 when the product is absent and at least 1 when
        // it is stored.
        String countQuery = "SELECT * FROM " + TABLE_PRODUCT + " WHERE " + KEY_PRODUCT_ID + " = " + product_id;
        SQLiteDatabase db = this.DBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    public int getCountryCount() {
        String countQuery = "SELECT * FROM " + TABLE_COUNTRIES;
        SQLiteDatabase db = this.DBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    public int getProvinceCount() {
        String countQuery = "SELECT * FROM " + TABLE_PROVINCES;
        SQLiteDatabase db = this.DBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    public int getDistrictCount() {
        String countQuery = "SELECT * FROM " + TABLE_DISTRICTS;
        SQLiteDatabase db = this.DBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Clears categories, products and prices for a full reload; both position tables are kept, so
     * saved orders apply again once the same ids return.
     */
    public void deleteDataProduct() {
        db.delete(TABLE_CATEGORY_PRODUCT, null, null);
        db.delete(TABLE_PRODUCT, null, null);
        db.delete(TABLE_PRICE, null, null);
    }

    /**
     * Removes one product and its prices, after the server has deleted it.
     */
    public void deleteProduct(int product_id) {
        // The id is bound as text, for example 42 becomes "42", matching the text product_id
        // column; position rows for the product are left in place.
        db.delete(TABLE_PRODUCT, KEY_PRODUCT_ID + " = ?", new String[]{String.valueOf(product_id)});
        deletePriceProduct(product_id);
    }

    /**
     * Deletes every price row linked to the product, whichever price ids they have.
     */
    public void deletePriceProduct(int product_id) {
        db.delete(TABLE_PRICE, KEY_PRODUCT_ID + " = ?", new String[]{String.valueOf(product_id)});
    }
}
