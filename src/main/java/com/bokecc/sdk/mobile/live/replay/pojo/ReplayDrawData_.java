/*
 * Describes the ReplayDrawData entity to ObjectBox: it names the entity, lists its five properties
 * with their ordinals and property ids, and supplies the cursor factory and id getter the store
 * uses to read and write objects. Every getter returns one of the static constants, so all callers
 * share the same instances.
 */
package com.bokecc.sdk.mobile.live.replay.pojo;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ReplayDrawData_ implements EntityInfo<ReplayDrawData> {

    public static final String __DB_NAME = "ReplayDrawData";
    /**
     * Entity id 1 and property ids 1 to 5 identify the entity and its properties in the store
     * model.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "ReplayDrawData";
    public static final Class<ReplayDrawData> __ENTITY_CLASS = ReplayDrawData.class;
    public static final CursorFactory<ReplayDrawData> __CURSOR_FACTORY = new ReplayDrawDataCursor.Factory();
    @Internal
    static final ReplayDrawDataIdGetter __ID_GETTER = new ReplayDrawDataIdGetter();
    /**
     * Declared before the properties below, which matters because static fields initialise in
     * order and each Property is given __INSTANCE as its entity.
     */
    public static final ReplayDrawData_ __INSTANCE = new ReplayDrawData_();
    /**
     * Ordinal 0, property id 1, of type long; the true argument marks it as the id property, the
     * one __ID_PROPERTY points to.
     */
    public static final Property<ReplayDrawData> id = new Property<>(__INSTANCE, 0, 1, long.class, "", true, "");
    public static final Property<ReplayDrawData> time = new Property<>(__INSTANCE, 1, 2, int.class, "time");
    public static final Property<ReplayDrawData> data = new Property<>(__INSTANCE, 2, 3, String.class, "data");
    public static final Property<ReplayDrawData> pageNum = new Property<>(__INSTANCE, 3, 4, int.class, "pageNum");
    public static final Property<ReplayDrawData> drawData = new Property<>(__INSTANCE, 4, 5, String.class, "drawData");
    /**
     * Listed in ordinal order, 0 to 4.
     */
    public static final Property<ReplayDrawData>[] __ALL_PROPERTIES = new Property[]{
        id,
        time,
        data,
        pageNum,
        drawData
    };
    public static final Property<ReplayDrawData> __ID_PROPERTY = id;

    @Override
    public Property<ReplayDrawData>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public CursorFactory<ReplayDrawData> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public Class<ReplayDrawData> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public IdGetter<ReplayDrawData> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public Property<ReplayDrawData> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Internal
    static final class ReplayDrawDataIdGetter implements IdGetter<ReplayDrawData> {
        @Override
        public long getId(ReplayDrawData object) {
            // Reads the entity's id field directly, so no accessor method is needed.
            return object.id;
        }
    }

}
