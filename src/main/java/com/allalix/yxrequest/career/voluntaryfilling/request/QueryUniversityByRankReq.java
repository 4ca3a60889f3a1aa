/*
 * Holds the filter and paging values sent as the JSON body of the rank-based college
 * recommendation request. Gson writes each field under its SerializedName key, or under the field
 * name where none is given; dotted keys such as "rank.min" become flat keys containing a dot, not
 * nested objects. With Gson's default settings null fields are omitted, so each nullable filter is
 * sent only when set, while the int fields category, pageSize and pageNum are always written.
 * Values are set at construction and can be changed through the setters, except collegeProvince.
 */
package com.allalix.yxrequest.career.voluntaryfilling.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements Serializable with only String, Double and int fields, all themselves serializable, so
 * instances can go through Java serialization as well as Gson.
 */
public final class QueryUniversityByRankReq implements Serializable {
    /**
     * The not-null annotations on year, subjects and batch only guide tooling; nothing in this
     * class rejects null.
     */
    @NotNull
    private String year;

    /**
     * category is a primitive int here, whereas LevelService and SimulationFillService pass
     * category as a String query value.
     */
    private int category;

    @NotNull
    private String subjects;

    @NotNull
    private String batch;

    /**
     * Rank bounds are boxed Doubles while score bounds are Strings; for example rankMin 1000.0 is
     * written as "rank.min":1000.0, whereas scoreMin "550" is written as "score.min":"550".
     */
    @SerializedName("rank.min")
    @Nullable
    private Double rankMin;

    @SerializedName("rank.max")
    @Nullable
    private Double rankMax;

    @SerializedName("score.min")
    @Nullable
    private String scoreMin;

    @SerializedName("score.max")
    @Nullable
    private String scoreMax;

    /**
     * txt has no SerializedName, so it is written under the key txt.
     */
    @Nullable
    private String txt;

    @SerializedName("college.id")
    @Nullable
    private String collegeId;

    @SerializedName("college.name")
    @Nullable
    private String collegeName;

    /**
     * Final and without a setter, so the value passed to the constructor stays for the life of the
     * object.
     */
    @SerializedName("college.province")
    @Nullable
    private final String collegeProvince;

    @SerializedName("college.level")
    @Nullable
    private String collegeLevel;

    @SerializedName("college.attach")
    @Nullable
    private String collegeAttach;

    @SerializedName("college.type")
    @Nullable
    private String collegeType;

    /**
     * Each college flag is a nullable String rather than a boolean, so it is sent as whatever
     * string the caller supplies, or left out when null.
     */
    @SerializedName("college.is_985")
    @Nullable
    private String collegeIs985;

    @SerializedName("college.is_211")
    @Nullable
    private String collegeIs211;

    @SerializedName("college.is_double_top")
    @Nullable
    private String collegeIsDoubleTop;

    @SerializedName("college.has_gc")
    @Nullable
    private String collegeHasGc;

    @SerializedName("college.is_independent")
    @Nullable
    private String collegeIsIndependent;

    @SerializedName("college.is_private")
    @Nullable
    private String collegeIsPrivate;

    /**
     * Major filters also use dotted keys; for example majorMajorId is written as "major.major_id".
     */
    @SerializedName("major.first_class")
    @Nullable
    private String majorFirstClass;

    @SerializedName("major.major_id")
    @Nullable
    private String majorMajorId;

    @SerializedName("major.major_name")
    @Nullable
    private String majorMajorName;

    /**
     * As primitive ints, pageSize and pageNum are always written with whatever value was stored,
     * including 0.
     */
    private int pageSize;

    private int pageNum;


    /**
     * Arguments are positional and most are String, so their order must match the parameter list
     * exactly. For example, swapping collegeIs985 and collegeIs211 still compiles but sends each
     * value under the other's key.
     */
    public QueryUniversityByRankReq(@NotNull String year,
                                    int category,
                                    @NotNull String subjects,
                                    @NotNull String batch, @Nullable Double rankMin, @Nullable Double rankMax,
                                    @Nullable String scoreMin, @Nullable String scoreMax,
                                    @Nullable String txt,
                                    @Nullable String collegeId,
                                    @Nullable String collegeName,
                                    @Nullable String collegeProvince,
                                    @Nullable String collegeLevel,
                                    @Nullable String collegeAttach,
                                    @Nullable String collegeType, @Nullable String collegeIs985, @Nullable String collegeIs211,
                                    @Nullable String collegeIsDoubleTop,
                                    @Nullable String collegeHasGc,
                                    @Nullable String collegeIsIndependent,
                                    @Nullable String collegeIsPrivate,
                                    @Nullable String majorFirstClass,
                                    @Nullable String majorMajorId,
                                    @Nullable String majorMajorName,
                                    int pageSize,
                                    int pageNum) {
        // Assigns arguments as given without null checks or validation, so a null year reaches
        // Gson unchanged.
        this.year = year;
        this.category = category;
        this.subjects = subjects;
        this.batch = batch;
        this.rankMin = rankMin;
        this.rankMax = rankMax;
        this.scoreMin = scoreMin;
        this.scoreMax = scoreMax;
        this.txt = txt;
        this.collegeId = collegeId;
        this.collegeName = collegeName;
        // The only assignment to collegeProvince.
        this.collegeProvince = collegeProvince;
        this.collegeLevel = collegeLevel;
        this.collegeAttach = collegeAttach;
        this.collegeType = collegeType;
        this.collegeIs985 = collegeIs985;
        this.collegeIs211 = collegeIs211;
        this.collegeIsDoubleTop = collegeIsDoubleTop;
        this.collegeHasGc = collegeHasGc;
        this.collegeIsIndependent = collegeIsIndependent;
        this.collegeIsPrivate = collegeIsPrivate;
        this.majorFirstClass = majorFirstClass;
        this.majorMajorId = majorMajorId;
        this.majorMajorName = majorMajorName;
        this.pageSize = pageSize;
        this.pageNum = pageNum;
    }

    /**
     * Returns the stored value without checking it, so the not-null annotation holds only if
     * callers respected it in the constructor and setBatch.
     */
    @NotNull
    public final String getBatch() {
        return this.batch;
    }

    public final int getCategory() {
        return this.category;
    }

    @Nullable
    public final String getCollegeAttach() {
        return this.collegeAttach;
    }

    @Nullable
    public final String getCollegeHasGc() {
        return this.collegeHasGc;
    }

    @Nullable
    public final String getCollegeId() {
        return this.collegeId;
    }

    @Nullable
    public final String getCollegeIs211() {
        return this.collegeIs211;
    }

    @Nullable
    public final String getCollegeIs985() {
        return this.collegeIs985;
    }

    @Nullable
    public final String getCollegeIsDoubleTop() {
        return this.collegeIsDoubleTop;
    }

    @Nullable
    public final String getCollegeIsIndependent() {
        return this.collegeIsIndependent;
    }

    @Nullable
    public final String getCollegeIsPrivate() {
        return this.collegeIsPrivate;
    }

    @Nullable
    public final String getCollegeLevel() {
        return this.collegeLevel;
    }

    @Nullable
    public final String getCollegeName() {
        return this.collegeName;
    }

    @Nullable
    public final String getCollegeProvince() {
        return this.collegeProvince;
    }

    @Nullable
    public final String getCollegeType() {
        return this.collegeType;
    }

    @Nullable
    public final String getMajorFirstClass() {
        return this.majorFirstClass;
    }

    @Nullable
    public final String getMajorMajorId() {
        return this.majorMajorId;
    }

    @Nullable
    public final String getMajorMajorName() {
        return this.majorMajorName;
    }

    public final int getPageNum() {
        return this.pageNum;
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    /**
     * Returns a boxed Double that may be null; assigning it to a primitive double unboxes it and
     * throws NullPointerException when unset.
     */
    @Nullable
    public final Double getRankMax() {
        return this.rankMax;
    }

    @Nullable
    public final Double getRankMin() {
        return this.rankMin;
    }

    @Nullable
    public final String getScoreMax() {
        return this.scoreMax;
    }

    /**
     * Score bounds come back exactly as stored strings; no numeric parsing happens in this class.
     */
    @Nullable
    public final String getScoreMin() {
        return this.scoreMin;
    }

    @NotNull
    public final String getSubjects() {
        return this.subjects;
    }

    @Nullable
    public final String getTxt() {
        return this.txt;
    }

    @NotNull
    public final String getYear() {
        return this.year;
    }

    /**
     * Setters replace fields in place on this instance; collegeProvince has no setter.
     */
    public final void setBatch(@NotNull String batch) {
        this.batch = batch;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setCollegeAttach(@Nullable String collegeAttach) {
        this.collegeAttach = collegeAttach;
    }

    public final void setCollegeHasGc(@Nullable String collegeHasGc) {
        this.collegeHasGc = collegeHasGc;
    }

    public final void setCollegeId(@Nullable String collegeId) {
        this.collegeId = collegeId;
    }

    public final void setCollegeIs211(@Nullable String collegeIs211) {
        this.collegeIs211 = collegeIs211;
    }

    public final void setCollegeIs985(@Nullable String collegeIs985) {
        this.collegeIs985 = collegeIs985;
    }

    public final void setCollegeIsDoubleTop(@Nullable String collegeIsDoubleTop) {
        this.collegeIsDoubleTop = collegeIsDoubleTop;
    }

    public final void setCollegeIsIndependent(@Nullable String collegeIsIndependent) {
        this.collegeIsIndependent = collegeIsIndependent;
    }

    public final void setCollegeIsPrivate(@Nullable String collegeIsPrivate) {
        this.collegeIsPrivate = collegeIsPrivate;
    }

    public final void setCollegeLevel(@Nullable String collegeLevel) {
        this.collegeLevel = collegeLevel;
    }

    public final void setCollegeName(@Nullable String collegeName) {
        this.collegeName = collegeName;
    }

    public final void setCollegeType(@Nullable String collegeType) {
        this.collegeType = collegeType;
    }

    public final void setMajorFirstClass(@Nullable String majorFirstClass) {
        this.majorFirstClass = majorFirstClass;
    }

    public final void setMajorMajorId(@Nullable String majorMajorId) {
        this.majorMajorId = majorMajorId;
    }

    public final void setMajorMajorName(@Nullable String majorMajorName) {
        this.majorMajorName = majorMajorName;
    }

    /**
     * No range check: zero or negative page values are stored and sent as they are.
     */
    public final void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Passing null clears the bound, so with default Gson settings "rank.max" is left out of the
     * next serialized body.
     */
    public final void setRankMax(@Nullable Double rankMax) {
        this.rankMax = rankMax;
    }

    public final void setRankMin(@Nullable Double rankMin) {
        this.rankMin = rankMin;
    }

    public final void setScoreMax(@Nullable String scoreMax) {
        this.scoreMax = scoreMax;
    }

    public final void setScoreMin(@Nullable String scoreMin) {
        this.scoreMin = scoreMin;
    }

    public final void setSubjects(@NotNull String subjects) {
        this.subjects = subjects;
    }

    public final void setTxt(@Nullable String txt) {
        this.txt = txt;
    }

    /**
     * Accepts any String despite the annotation; nothing here checks its format.
     */
    public final void setYear(@NotNull String year) {
        this.year = year;
    }

}
