/*
 * Maps ImageRegion objects to rows of the IMAGE_INFO_ITEM SQLite table for greenDAO. The ordinals
 * in Properties fix a sixteen-column layout. The DDL, both bindValues overloads (bind index =
 * ordinal + 1) and both readEntity methods (cursor offset + ordinal) must all follow it.
 * AbstractDao calls these hooks for insert, update and load, and updateKeyAfterInsert copies the
 * generated row id back into the entity. createTable also builds indexes on UUID and CREATOR_UUID,
 * and findByCreatorUuid runs a cached query filtering on the latter.
 */
package com.cysario.www.db.Dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cysario.www.db.measure.ImageRegion;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "IMAGE_INFO_ITEM".
 */
public class ImageInfoItemDao extends AbstractDao<ImageRegion, Long> {

    /**
     * Used by the CREATE INDEX statements. createTable and dropTable spell the table name out
     * separately, so all of them must agree with this value.
     */
    public static final String TABLENAME = "IMAGE_INFO_ITEM";

    /**
     * Properties of entity ImageRegion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the zero-based column position that both the bind and read code depend
         * on. Example: regionFlags, ordinal 3, binds at index 4 and is read at offset + 3.
         * Reordering here means renumbering both.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The only String property whose column is NOT NULL; both bindValues and readEntity skip
         * the null handling for it.
         */
        public final static Property UUID = new Property(1, String.class, "UUID", false, "UUID");
        public final static Property creatorUuid = new Property(2, String.class, "CreatorUUID", false, "CREATOR_UUID");
        public final static Property regionFlags = new Property(3, String.class, "RegionFlags", false, "REGION_FLAGS");
        public final static Property regionLocationMinX0 = new Property(4, long.class, "RegionLocationMinX0", false, "REGION_LOCATION_MIN_X0");
        public final static Property regionLocationMinY0 = new Property(5, long.class, "RegionLocationMinY0", false, "REGION_LOCATION_MIN_Y0");
        public final static Property regionLocationMaxX1 = new Property(6, long.class, "RegionLocationMaxX1", false, "REGION_LOCATION_MAX_X1");
        public final static Property regionLocationMaxY1 = new Property(7, long.class, "RegionLocationMaxY1", false, "REGION_LOCATION_MAX_Y1");
        /**
         * Float fields stored in REAL columns. They are widened by bindDouble on write and
         * narrowed by getFloat on read.
         */
        public final static Property physicalDeltaX = new Property(8, float.class, "PhysicalDeltaX", false, "PHYSICAL_DELTA_X");
        public final static Property physicalDeltaY = new Property(9, float.class, "PhysicalDeltaY", false, "PHYSICAL_DELTA_Y");
        public final static Property physicalUnitsXDirection = new Property(10, int.class, "PhysicalUnitsXDirection", false, "PHYSICAL_UNITS_XDIRECTION");
        public final static Property physicalUnitsYDirection = new Property(11, int.class, "PhysicalUnitsYDirection", false, "PHYSICAL_UNITS_YDIRECTION");
        public final static Property referencePixelX0 = new Property(12, String.class, "ReferencePixelX0", false, "REFERENCE_PIXEL_X0");
        public final static Property referencePixelY0 = new Property(13, String.class, "ReferencePixelY0", false, "REFERENCE_PIXEL_Y0");
        public final static Property regionDataType = new Property(14, int.class, "RegionDataType", false, "REGION_DATA_TYPE");
        public final static Property regionSpatialFormat = new Property(15, int.class, "RegionSpatialFormat", false, "REGION_SPATIAL_FORMAT");
    }

    /**
     * Created lazily by findByCreatorUuid and then shared by all callers; it is assigned only
     * inside the synchronized block.
     */
    private Query<ImageRegion> filterQuery;


    public ImageInfoItemDao(DaoConfig config, AppDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Apart from id, the nullable columns are the String fields other than UUID. UUID is NOT
        // NULL but carries no UNIQUE constraint here, so several rows may share one UUID.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE_INFO_ITEM\" (" + //
            "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
            "\"UUID\" TEXT NOT NULL ," + // 1: uuid
            "\"CREATOR_UUID\" TEXT," + // 2: creatorUuid
            "\"REGION_FLAGS\" TEXT," + // 3: regionFlags
            "\"REGION_LOCATION_MIN_X0\" INTEGER NOT NULL ," + // 4: regionLocationMinX0
            "\"REGION_LOCATION_MIN_Y0\" INTEGER NOT NULL ," + // 5: regionLocationMinY0
            "\"REGION_LOCATION_MAX_X1\" INTEGER NOT NULL ," + // 6: regionLocationMaxX1
            "\"REGION_LOCATION_MAX_Y1\" INTEGER NOT NULL ," + // 7: regionLocationMaxY1
            "\"PHYSICAL_DELTA_X\" REAL NOT NULL ," + // 8: physicalDeltaX
            "\"PHYSICAL_DELTA_Y\" REAL NOT NULL ," + // 9: physicalDeltaY
            "\"PHYSICAL_UNITS_XDIRECTION\" INTEGER NOT NULL ," + // 10: physicalUnitsXDirection
            "\"PHYSICAL_UNITS_YDIRECTION\" INTEGER NOT NULL ," + // 11: physicalUnitsYDirection
            "\"REFERENCE_PIXEL_X0\" TEXT," + // 12: referencePixelX0
            "\"REFERENCE_PIXEL_Y0\" TEXT," + // 13: referencePixelY0
            "\"REGION_DATA_TYPE\" INTEGER NOT NULL ," + // 14: regionDataType
            "\"REGION_SPATIAL_FORMAT\" INTEGER NOT NULL );"); // 15: regionSpatialFormat
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMAGE_INFO_ITEM_UUID" +
                " ON " + TABLENAME + " (\"UUID\" ASC);");
        // Both indexes use the same IF NOT EXISTS prefix as the table, so createTable with
        // ifNotExists true does not fail on an existing database. The CREATOR_UUID index gives
        // SQLite an index to use for the findByCreatorUuid filter.
        db.execSQL("CREATE INDEX " + constraint + "IDX_IMAGE_INFO_ITEM_CREATOR_UUID" +
                " ON " + TABLENAME + " (\"CREATOR_UUID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes together with the table, so the two indexes need no
        // drop statements of their own.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE_INFO_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageRegion entity) {
        // Clearing the bindings of the reused statement makes each skipped null field bind NULL
        // rather than a value left over from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so AUTOINCREMENT supplies a new row id on insert.
            stmt.bindLong(1, id);
        }
        // Bound without a null check to match the NOT NULL column, so an entity must already carry
        // a UUID when it is inserted or updated.
        stmt.bindString(2, entity.getUUID());
 
        String creatorUUID = entity.getCreatorUUID();
        if (creatorUUID != null) {
            stmt.bindString(3, creatorUUID);
        }
 
        String regionFlags = entity.getRegionFlags();
        if (regionFlags != null) {
            stmt.bindString(4, regionFlags);
        }
        // Every primitive field is bound on every call, so these columns never receive NULL.
        // Indices 9 and 10 take the two float fields as doubles.
        stmt.bindLong(5, entity.getRegionLocationMinX0());
        stmt.bindLong(6, entity.getRegionLocationMinY0());
        stmt.bindLong(7, entity.getRegionLocationMaxX1());
        stmt.bindLong(8, entity.getRegionLocationMaxY1());
        stmt.bindDouble(9, entity.getPhysicalDeltaX());
        stmt.bindDouble(10, entity.getPhysicalDeltaY());
        stmt.bindLong(11, entity.getPhysicalUnitsXDirection());
        stmt.bindLong(12, entity.getPhysicalUnitsYDirection());
 
        String referencePixelX0 = entity.getReferencePixelX0();
        if (referencePixelX0 != null) {
            stmt.bindString(13, referencePixelX0);
        }
 
        String referencePixelY0 = entity.getReferencePixelY0();
        if (referencePixelY0 != null) {
            stmt.bindString(14, referencePixelY0);
        }
        // The final indices, 15 and 16, correspond to ordinals 14 and 15.
        stmt.bindLong(15, entity.getRegionDataType());
        stmt.bindLong(16, entity.getRegionSpatialFormat());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageRegion entity) {
        // Mirrors the DatabaseStatement overload for Android's native statement; any change to the
        // column layout must be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUUID());
 
        String creatorUUID = entity.getCreatorUUID();
        if (creatorUUID != null) {
            stmt.bindString(3, creatorUUID);
        }
 
        String regionFlags = entity.getRegionFlags();
        if (regionFlags != null) {
            stmt.bindString(4, regionFlags);
        }
        stmt.bindLong(5, entity.getRegionLocationMinX0());
        stmt.bindLong(6, entity.getRegionLocationMinY0());
        stmt.bindLong(7, entity.getRegionLocationMaxX1());
        stmt.bindLong(8, entity.getRegionLocationMaxY1());
        stmt.bindDouble(9, entity.getPhysicalDeltaX());
        stmt.bindDouble(10, entity.getPhysicalDeltaY());
        stmt.bindLong(11, entity.getPhysicalUnitsXDirection());
        stmt.bindLong(12, entity.getPhysicalUnitsYDirection());
 
        String referencePixelX0 = entity.getReferencePixelX0();
        if (referencePixelX0 != null) {
            stmt.bindString(13, referencePixelX0);
        }
 
        String referencePixelY0 = entity.getReferencePixelY0();
        if (referencePixelY0 != null) {
            stmt.bindString(14, referencePixelY0);
        }
        stmt.bindLong(15, entity.getRegionDataType());
        stmt.bindLong(16, entity.getRegionSpatialFormat());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads column 0 of this entity's block, which starts at offset, returning null when no id
        // is stored.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImageRegion readEntity(Cursor cursor, int offset) {
        // uuid is read without an isNull check because its column is NOT NULL. The other String
        // columns turn SQL NULL into Java null, and the primitive columns are read directly.
        ImageRegion entity = new ImageRegion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // creatorUuid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // regionFlags
            cursor.getLong(offset + 4), // regionLocationMinX0
            cursor.getLong(offset + 5), // regionLocationMinY0
            cursor.getLong(offset + 6), // regionLocationMaxX1
            cursor.getLong(offset + 7), // regionLocationMaxY1
            cursor.getFloat(offset + 8), // physicalDeltaX
            cursor.getFloat(offset + 9), // physicalDeltaY
            cursor.getInt(offset + 10), // physicalUnitsXDirection
            cursor.getInt(offset + 11), // physicalUnitsYDirection
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // referencePixelX0
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // referencePixelY0
            cursor.getInt(offset + 14), // regionDataType
            cursor.getInt(offset + 15) // regionSpatialFormat
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ImageRegion entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructing overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUUID(cursor.getString(offset + 1));
        entity.setCreatorUUID(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRegionFlags(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRegionLocationMinX0(cursor.getLong(offset + 4));
        entity.setRegionLocationMinY0(cursor.getLong(offset + 5));
        entity.setRegionLocationMaxX1(cursor.getLong(offset + 6));
        entity.setRegionLocationMaxY1(cursor.getLong(offset + 7));
        entity.setPhysicalDeltaX(cursor.getFloat(offset + 8));
        entity.setPhysicalDeltaY(cursor.getFloat(offset + 9));
        entity.setPhysicalUnitsXDirection(cursor.getInt(offset + 10));
        entity.setPhysicalUnitsYDirection(cursor.getInt(offset + 11));
        entity.setReferencePixelX0(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setReferencePixelY0(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setRegionDataType(cursor.getInt(offset + 14));
        entity.setRegionSpatialFormat(cursor.getInt(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ImageRegion entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so hasKey and getKey report it
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ImageRegion entity) {
        // Yields null for a null entity as well as for one that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ImageRegion entity) {
        // An entity counts as keyed as soon as its id is non-null, whether the caller set it or
        // updateKeyAfterInsert did.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO issue updates for this entity type, matched by id.
        return true;
    }
    
    public List<ImageRegion> findByCreatorUuid(String uuid){
        synchronized (this) {
            // The lock makes the check and the assignment atomic, so only one built query is ever
            // stored.
            if (filterQuery == null) {
                QueryBuilder<ImageRegion> queryBuilder = queryBuilder();
                // The null passed to eq only reserves parameter slot 0; each call sets the real
                // value below.
                queryBuilder.where(Properties.creatorUuid.eq(null));
                filterQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query instance, so the parameter set on the next line stays
        // private to the calling thread.
        Query<ImageRegion> query = filterQuery.forCurrentThread();
        query.setParameter(0, uuid);
        // Returns all regions whose CREATOR_UUID equals the given value, loaded at once; no match
        // gives an empty list.
        return query.list();
    }

}
