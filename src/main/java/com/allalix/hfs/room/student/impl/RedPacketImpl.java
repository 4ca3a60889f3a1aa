/*
 * Maps coupons between the network entity Coupons and the stored row RedPacketDb, and keeps the
 * coupon table and the linked goods held by RedPacketGoodImpl in the student database. saveCoupons
 * replaces everything: it empties both stores, saves each coupon's goods, then inserts the
 * converted rows. queryCoupons goes the other way, from goods matching a class to coupon rows and
 * back to Coupons. markUsed and markExpired rewrite a stored row's use status. Methods that take
 * both monitors take this instance's first and the DAO's second.
 */
package com.allalix.hfs.room.student.impl;

import com.allalix.hfs.room.student.StudentDataBase;
import com.allalix.hfs.room.student.dao.RedPacketDbDao;
import com.allalix.hfs.room.student.entities.RedPacketDb;
import com.allalix.yxrequest.payments.entity.Coupons;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RedPacketImpl {
    /**
     * Shared instance; every synchronized method locks on it, so calls made through it run one at
     * a time.
     */
    @NotNull
    public static final RedPacketImpl instance = new RedPacketImpl();

    /**
     * Copies each field one to one, boxing values for the row's wrapper-typed setters; target type
     * is stored as roleType and expire time as expireTill. A null coupon gives null so the list
     * callers can drop it.
     */
    public final RedPacketDb toDb(Coupons coupon) {

        if(coupon != null) {
            RedPacketDb ret = new RedPacketDb();

            String couponId = coupon.getCouponId();
            ret.setCouponId(couponId);
            ret.setType(Integer.valueOf(coupon.getCouponType()));
            ret.setGoodType(Integer.valueOf(coupon.getGoodType()));
            ret.setGoodNo(coupon.getGoodNo());
            ret.setGoodName(coupon.getGoodName());
            ret.setTill(Long.valueOf(coupon.getTill()));
            ret.setDuration(coupon.getDuration());
            ret.setSubject(coupon.getSubject());
            ret.setDiscountType(Integer.valueOf(coupon.getDiscountType()));
            ret.setDiscountValue(Float.valueOf(coupon.getDiscountValue()));
            ret.setExpireTill(Long.valueOf(coupon.getExpireTime()));
            ret.setReceiveTime(Long.valueOf(coupon.getReceiveTime()));
            ret.setRoleType(Integer.valueOf(coupon.getTargetType()));
            ret.setUseStatus(Integer.valueOf(coupon.getUseStatus()));
            ret.setRestrictType(Integer.valueOf(coupon.getRestrictType()));
            ret.setRestrictValue(Float.valueOf(coupon.getRestrictValue()));
            ret.setAvailableStartTime(Long.valueOf(coupon.getAvailableStartTime()));
            return ret;
        } else {
            return null;
        }
    }

    /**
     * Returns null, not an empty list, for a null or empty input; null elements are skipped, so
     * [a, null, b] yields two rows and [null] yields an empty list.
     */
    public final List<RedPacketDb> toDbList(List<? extends Coupons> couponList) {
        if(couponList != null && !couponList.isEmpty()) {
            List ret = new ArrayList();
            for (Coupons coupon : couponList) {
                RedPacketDb db = toDb(coupon);
                if (db != null) {
                    ret.add(db);
                }
            }

            return (List<RedPacketDb>)ret;
        } else {
            return null;
        }
    }

    /**
     * Reverse of toDb. Wrapper columns read from the database may be null, so each is checked
     * before being passed on (calling longValue() on a null Long would throw), and a skipped field
     * keeps the value a new Coupons starts with.
     */
    public final Coupons toCoupons(RedPacketDb db) {
        if(db != null) {
            Coupons ret = new Coupons();

            ret.setCouponId(db.getCouponId());

            Integer c = db.getType();
            if (c != null) {
                ret.setCouponType(c);
            }

            c = db.getGoodType();
            if(c != null) {
                ret.setGoodType(c);
            }

            ret.setGoodNo(db.getGoodNo());
            ret.setGoodName(db.getGoodName());

            Long lo = db.getTill();
            if(lo != null) {
                ret.setTill(lo.longValue());
            }

            ret.setDuration(db.getDuration());

            c = db.getSubject();
            if(c != null) {
                ret.setSubject(c);
            }

            c = db.getDiscountType();
            if(c != null) {
                ret.setDiscountType(c);
            }

            Float v = db.getDiscountValue();
            if(v != null) {
                ret.setDiscountValue(v);
            }

            lo = db.getExpireTill();
            if(lo != null) {
                ret.setExpireTime(lo.longValue());
            }

            lo = db.getReceiveTime();
            if(lo != null) {
                ret.setReceiveTime(lo.longValue());
            }

            c = db.getRoleType();
            if(c != null) {
                ret.setTargetType(c);
            }

            c = db.getUseStatus();
            if(c != null) {
                ret.setUseStatus(c);
            }

            c = db.getRestrictType();
            if(c != null) {
                ret.setRestrictType(c);
            }

            v = db.getRestrictValue();
            if(v != null) {
                ret.setRestrictValue(v);
            }

            lo = db.getAvailableStartTime();
            if(lo != null) {
                ret.setAvailableStartTime(lo.longValue());
            }

            return ret;
        } else {
            return null;
        }
    }

    /**
     * Same rules as toDbList: null for a null or empty input, an empty list if every element is
     * null.
     */
    public final List<Coupons> toCouponList(List<RedPacketDb> dbList) {
        if (dbList != null && !dbList.isEmpty()) {
            List ret = new ArrayList();
            for (RedPacketDb db : dbList) {
                Coupons coupon = toCoupons(db);
                if (coupon != null) {
                    ret.add(coupon);
                }
            }

            return (List<Coupons>) ret;
        } else {
            return null;
        }
    }

    /**
     * Takes and at once releases this instance's monitor, so it returns only when no other
     * synchronized method of the instance is running.
     */
    public final synchronized void lock() {
    }

    public final synchronized void clearAll() {
        try {
            // An IllegalStateException from opening the database or deleting is swallowed and the
            // call returns normally.
            StudentDataBase.Companion.getOrCreateDatabase().redPacketDbDao().deleteAll();
        } catch (IllegalStateException e) {
            // ignored
        }
    }

    @Nullable
    public final synchronized List<Coupons> queryCoupons(int classType, @NotNull String classNo) {
        // Goods link a class, given by type and number, to coupon ids; each linked id is looked up
        // in the coupon table and a good with no matching row adds nothing. Returns null when no
        // goods match or no lookup finds a row, and lists a coupon twice if two goods carry its
        // id.
        List<Coupons.Good> goods = RedPacketGoodImpl.instance.findGoods(classType, classNo);

        List<Coupons> unboxed = null;
        if(goods != null && !goods.isEmpty()) {
            List dbList = new ArrayList();
            for (Coupons.Good good : goods) {

                RedPacketDbDao dbDao = StudentDataBase.Companion.getOrCreateDatabase().redPacketDbDao();
                String couponId = good.getCouponId();
                RedPacketDb redPacketDb = dbDao.findAvailable(couponId, 1, System.currentTimeMillis(), System.currentTimeMillis());
                if (redPacketDb != null) {
                    dbList.add(redPacketDb);
                }
            }

            unboxed = toCouponList(dbList);
        }
        return unboxed;
    }

    public final synchronized void saveCoupons(@Nullable List<? extends Coupons> couponList) {
        // Locking the DAO as well as this instance keeps markUsed and markExpired, which lock it
        // too, from running between the clear and the insert.
        synchronized(StudentDataBase.Companion.getOrCreateDatabase().redPacketDbDao()) {
            try {
                // Clearing both stores first makes this a full replacement: a null list just
                // empties them, and coupons absent from the new list are gone.
                instance.clearAll();
                RedPacketGoodImpl.instance.deleteAll();
                if(couponList != null) {
                    // Goods are saved before the coupon rows; an IllegalStateException at any step
                    // skips the remaining steps without reporting it.
                    for (Coupons coupon : couponList) {
                        RedPacketGoodImpl goodImpl = RedPacketGoodImpl.instance;
                        String couponId = coupon.getCouponId();
                        goodImpl.saveGoods(couponId, coupon.getGoods());
                    }

                    // toDbList returns null for an empty list, so an empty input inserts nothing.
                    List<RedPacketDb> dbList = instance.toDbList(couponList);
                    if(dbList != null) {
                        StudentDataBase.Companion.getOrCreateDatabase().redPacketDbDao().insert(dbList);
                    }
                }
            } catch (IllegalStateException e) {
                // ignored
            }
        }
    }

    /**
     * Writes status 1, where markExpired writes 2; an empty id, or one with no stored row, changes
     * nothing.
     */
    public final synchronized void markUsed(@NotNull String couponId) {
        synchronized(StudentDataBase.Companion.getOrCreateDatabase().redPacketDbDao()) {
            RedPacketDb database;
            if(((CharSequence)couponId).length() != 0) {
                database = StudentDataBase.Companion.getOrCreateDatabase().redPacketDbDao().findByCouponId(couponId);
                if(database != null) {
                    database.setUseStatus(1);
                    StudentDataBase.Companion.getOrCreateDatabase().redPacketDbDao().update(database);
                }
            }
        }
    }

    /**
     * Unlike markUsed, a null id is accepted and ignored.
     */
    public final synchronized void markExpired(@Nullable String couponId) {
        synchronized (StudentDataBase.Companion.getOrCreateDatabase().redPacketDbDao()) {
            if(couponId != null && couponId.length() != 0) {
                RedPacketDb database = StudentDataBase.Companion.getOrCreateDatabase().redPacketDbDao().findByCouponId(couponId);
                if(database != null) {
                    database.setUseStatus(2);
                    StudentDataBase.Companion.getOrCreateDatabase().redPacketDbDao().update(database);
                }
            }
        }
    }
}
