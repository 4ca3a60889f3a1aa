/*
 * Stores the goods attached to a coupon as rows tagged with the coupon id, and reads back those
 * that apply to a subject. The converters map between Coupons.Good and RedPacketGoodDb in both
 * directions. findGoods merges two queries: rows with limitation 1 whose goodType equals the
 * subject, and rows with limitation 2 matched by subject and the given couponId. saveGoods appends
 * converted rows without deleting earlier ones, and locks the DAO object inside the instance lock.
 */
package com.allalix.hfs.room.student.impl;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.entities.RedPacketGoodDb;
import com.allalix.yxrequest.payments.entity.Coupons;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RedPacketGoodImpl {
    @NotNull
    public static final RedPacketGoodImpl instance = new RedPacketGoodImpl();

    public final synchronized void init() {
    }

    /**
     * Returns null for a null good; the couponId argument is stamped on the row.
     */
    public final RedPacketGoodDb convertGoodToDb(String couponId, Coupons.Good good) {
        if (good == null) {
            return null;
        }

        RedPacketGoodDb db = new RedPacketGoodDb();
        db.setCouponId(couponId);
        db.setLimitation(good.getLimitation());
        db.setGoodType(good.getGoodType());
        db.setGoodNo(good.getGoodNo());
        db.setGoodName(good.getGoodName());
        return db;
    }

    /**
     * Null or empty input returns null, and null goods are skipped.
     */
    public final List<RedPacketGoodDb> convertGoodsToDb(String couponId, List<? extends Coupons.Good> goods) {
        if (goods == null || goods.isEmpty()) {
            return null;
        }
        List<RedPacketGoodDb> goodDbs = new ArrayList<>();
        for (Coupons.Good good : goods) {
            RedPacketGoodDb db = instance.convertGoodToDb(couponId, good);
            if (db != null) {
                goodDbs.add(db);
            }
        }
        return goodDbs;
    }

    /**
     * goodType is skipped when its column is null; couponId, goodNo and goodName are copied even
     * if null.
     */
    public final Coupons.Good convertDbToGood(RedPacketGoodDb db) {
        if (db == null) {
            return null;
        }
        Coupons.Good good = new Coupons.Good();

        String couponId = db.getCouponId();
        Number goodType = db.getGoodType();
        String goodNo = db.getGoodNo();
        String goodName = db.getGoodName();
        good.setCouponId(couponId);
        if (goodType != null) {
            good.setGoodType(goodType.intValue());
        }
        good.setGoodNo(goodNo);
        good.setGoodName(goodName);
        return good;
    }

    /**
     * Null or empty input returns null, so a query with no rows yields null rather than an empty
     * list.
     */
    public final List<Coupons.Good> convertDbToGoods(List<RedPacketGoodDb> goodDbs) {
        if (goodDbs == null || goodDbs.isEmpty()) {
            return null;
        }
        List<Coupons.Good> goods = new ArrayList<>();
        for (RedPacketGoodDb db : goodDbs) {
            Coupons.Good good = instance.convertDbToGood(db);
            if (good != null) {
                goods.add(good);
            }
        }
        return goods;
    }

    public final synchronized void deleteAll() {
        StudentDataBase.Companion.getOrCreateDatabase().redPacketGoodDbDao().deleteAll();
    }

    @Nullable
    public final synchronized List<Coupons.Good> findGoods(int subject, @NotNull String couponId) {
        StudentDataBase db = StudentDataBase.Companion.getOrCreateDatabase();
        List<RedPacketGoodDb> typeList = db.redPacketGoodDbDao().findByLimitationAndGoodType(1, subject);
        List<RedPacketGoodDb> limitList = db.redPacketGoodDbDao().findByLimitationGoodTypeAndGoodNo(2, subject, couponId);
        if (typeList != null && limitList != null && !limitList.isEmpty()) {
            typeList.addAll(limitList);
        }

        return instance.convertDbToGoods(typeList);
    }

    /**
     * A null goods list returns after the DAO monitor is taken. Each call inserts new rows, so
     * saving the same coupon twice stores its goods twice unless the DAO's insert replaces them.
     */
    public final synchronized void saveGoods(@NotNull String couponId, @Nullable List<? extends Coupons.Good> goods) {
        StudentDataBase db = StudentDataBase.Companion.getOrCreateDatabase();
        synchronized (db.redPacketGoodDbDao()) {
            if (goods == null) {
                return;
            }
            List<RedPacketGoodDb> list = instance.convertGoodsToDb(couponId, goods);
            if (list == null) {
                return;
            }
            db.redPacketGoodDbDao().insertAll(list);
        }
    }
}
