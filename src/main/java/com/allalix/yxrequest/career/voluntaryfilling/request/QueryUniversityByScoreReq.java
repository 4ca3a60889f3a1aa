/*
 * Carries the criteria for one query: a required year, category, subjects and batch, optional rank
 * and score bounds, a txt value, optional college and major filters, and a page size and page
 * number. The constructor sets every field in one call, and the getters and setters then read or
 * change fields one at a time. collegeProvince is the one field with no setter, so it keeps the
 * value it was built with. The @SerializedName annotations give Gson dotted JSON keys such as
 * rank.min and college.is_985 in place of the Java field names, so renaming a Java field leaves
 * those keys unchanged but editing an annotation changes them.
 */
package com.allalix.yxrequest.career.voluntaryfilling.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implements Serializable, and every field here is a String, Integer or int, all of which are
 * themselves serializable.
 */
public final class QueryUniversityByScoreReq implements Serializable {
    @NotNull
    private String year;
    /**
     * A primitive int, so unlike the nullable bounds below it cannot be left unset. A caller must
     * always supply a number, and 0 is stored and sent like any other value.
     */
    private int category;
    @NotNull
    private String subjects;
    @NotNull
    private String batch;
    /**
     * The rank bounds are kept as Strings while the score bounds are Integers, so whatever text
     * the caller passes, including non-numeric text, is written unchanged under rank.min and
     * rank.max.
     */
    @SerializedName(value = "rank.min")
    @Nullable
    private String rankMin;
    @SerializedName(value = "rank.max")
    @Nullable
    private String rankMax;
    /**
     * A boxed Integer rather than an int, so a bound can be null, which stays distinct from a
     * bound of 0. Nothing here checks that scoreMin is at most scoreMax.
     */
    @SerializedName(value = "score.min")
    @Nullable
    private Integer scoreMin;
    @SerializedName(value = "score.max")
    @Nullable
    private Integer scoreMax;
    @Nullable
    private String txt;
    @SerializedName(value = "college.id")
    @Nullable
    private String collegeId;
    @SerializedName(value = "college.name")
    @Nullable
    private String collegeName;
    /**
     * Final and assigned only in the constructor, with a getter but no setter, so changing the
     * province filter needs a new request object.
     */
    @SerializedName(value = "college.province")
    @Nullable
    private final String collegeProvince;
    @SerializedName(value = "college.level")
    @Nullable
    private String collegeLevel;
    @SerializedName(value = "college.attach")
    @Nullable
    private String collegeAttach;
    @SerializedName(value = "college.type")
    @Nullable
    private String collegeType;
    /**
     * These college flags are Strings, not booleans, so the exact text the caller supplies is what
     * appears under keys such as college.is_985. This class does not restrict them to any set of
     * values.
     */
    @SerializedName(value = "college.is_985")
    @Nullable
    private String collegeIs985;
    @SerializedName(value = "college.is_211")
    @Nullable
    private String collegeIs211;
    @SerializedName(value = "college.is_double_top")
    @Nullable
    private String collegeIsDoubleTop;
    @SerializedName(value = "college.has_gc")
    @Nullable
    private String collegeHasGc;
    @SerializedName(value = "college.is_independent")
    @Nullable
    private String collegeIsIndependent;
    @SerializedName(value = "college.is_private")
    @Nullable
    private String collegeIsPrivate;
    @SerializedName(value = "major.first_class")
    @Nullable
    private String majorFirstClass;
    @SerializedName(value = "major.major_id")
    @Nullable
    private String majorMajorId;
    @SerializedName(value = "major.major_name")
    @Nullable
    private String majorMajorName;
    /**
     * The paging values are plain ints with no range check here, so 0 or negative numbers are
     * stored exactly as given. Whether pageNum counts from 0 or from 1 is not decided in this
     * class.
     */
    private int pageSize;
    private int pageNum;

    /**
     * Takes all fields positionally, in the same order they are declared. Because most
     * neighbouring parameters are Strings, swapping two of them (say collegeLevel and
     * collegeAttach) still compiles, so callers must match this order exactly.
     */
    public QueryUniversityByScoreReq(@NotNull String year, int category,
                                     @NotNull String subjects, @NotNull String batch,
                                     @Nullable String rankMin, @Nullable String rankMax,
                                     @Nullable Integer scoreMin, @Nullable Integer scoreMax,
                                     @Nullable String txt, @Nullable String collegeId,
                                     @Nullable String collegeName,
                                     @Nullable String collegeProvince, @Nullable String collegeLevel,
                                     @Nullable String collegeAttach, @Nullable String collegeType,
                                     @Nullable String collegeIs985,
                                     @Nullable String collegeIs211,
                                     @Nullable String collegeIsDoubleTop,
                                     @Nullable String collegeHasGc,
                                     @Nullable String collegeIsIndependent,
                                     @Nullable String collegeIsPrivate,
                                     @Nullable String majorFirstClass,
                                     @Nullable String majorMajorId,
                                     @Nullable String majorMajorName,
                                     int pageSize, int pageNum) {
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
        // The only place collegeProvince is ever written.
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

    @NotNull
    public final String getSubjects() {
        return subjects;
    }

    @NotNull
    public final String getBatch() {
        return batch;
    }

    @NotNull
    public final String getYear() {
        return year;
    }

    public final void setYear(@NotNull String year) {

        this.year = year;
    }

    public final int getCategory() {
        return category;
    }

    public final void setCategory(int category) {
        this.category = category;
    }

    public final void setSubjects(@NotNull String subjects) {

        this.subjects = subjects;
    }

    public final void setBatch(@NotNull String batch) {

        this.batch = batch;
    }

    /**
     * Returns the stored text as is, or null when no lower rank bound was given.
     */
    @Nullable
    public final String getRankMin() {
        return rankMin;
    }

    public final void setRankMin(@Nullable String rankMin) {
        this.rankMin = rankMin;
    }

    @Nullable
    public final String getRankMax() {
        return rankMax;
    }

    public final void setRankMax(@Nullable String rankMax) {
        this.rankMax = rankMax;
    }

    @Nullable
    public final Integer getScoreMin() {
        return scoreMin;
    }

    public final void setScoreMin(@Nullable Integer scoreMin) {
        this.scoreMin = scoreMin;
    }

    @Nullable
    public final Integer getScoreMax() {
        return scoreMax;
    }

    public final void setScoreMax(@Nullable Integer scoreMax) {
        this.scoreMax = scoreMax;
    }

    @Nullable
    public final String getTxt() {
        return txt;
    }

    public final void setTxt(@Nullable String txt) {
        this.txt = txt;
    }

    @Nullable
    public final String getCollegeId() {
        return collegeId;
    }

    public final void setCollegeId(@Nullable String collegeId) {
        this.collegeId = collegeId;
    }

    @Nullable
    public final String getCollegeName() {
        return collegeName;
    }

    public final void setCollegeName(@Nullable String collegeName) {
        this.collegeName = collegeName;
    }

    @Nullable
    public final String getCollegeProvince() {
        return collegeProvince;
    }

    @Nullable
    public final String getCollegeLevel() {
        return collegeLevel;
    }

    public final void setCollegeLevel(@Nullable String collegeLevel) {
        this.collegeLevel = collegeLevel;
    }

    @Nullable
    public final String getCollegeAttach() {
        return collegeAttach;
    }

    public final void setCollegeAttach(@Nullable String collegeAttach) {
        this.collegeAttach = collegeAttach;
    }

    @Nullable
    public final String getCollegeType() {
        return collegeType;
    }

    public final void setCollegeType(@Nullable String collegeType) {
        this.collegeType = collegeType;
    }

    @Nullable
    public final String getCollegeIs985() {
        return collegeIs985;
    }

    public final void setCollegeIs985(@Nullable String collegeIs985) {
        this.collegeIs985 = collegeIs985;
    }

    @Nullable
    public final String getCollegeIs211() {
        return collegeIs211;
    }

    public final void setCollegeIs211(@Nullable String collegeIs211) {
        this.collegeIs211 = collegeIs211;
    }

    @Nullable
    public final String getCollegeIsDoubleTop() {
        return collegeIsDoubleTop;
    }

    public final void setCollegeIsDoubleTop(@Nullable String collegeIsDoubleTop) {
        this.collegeIsDoubleTop = collegeIsDoubleTop;
    }

    @Nullable
    public final String getCollegeHasGc() {
        return collegeHasGc;
    }

    public final void setCollegeHasGc(@Nullable String collegeHasGc) {
        this.collegeHasGc = collegeHasGc;
    }

    @Nullable
    public final String getCollegeIsIndependent() {
        return collegeIsIndependent;
    }

    public final void setCollegeIsIndependent(@Nullable String collegeIsIndependent) {
        this.collegeIsIndependent = collegeIsIndependent;
    }

    @Nullable
    public final String getCollegeIsPrivate() {
        return collegeIsPrivate;
    }

    public final void setCollegeIsPrivate(@Nullable String collegeIsPrivate) {
        this.collegeIsPrivate = collegeIsPrivate;
    }

    @Nullable
    public final String getMajorFirstClass() {
        return majorFirstClass;
    }

    public final void setMajorFirstClass(@Nullable String majorFirstClass) {
        this.majorFirstClass = majorFirstClass;
    }

    @Nullable
    public final String getMajorMajorId() {
        return majorMajorId;
    }

    public final void setMajorMajorId(@Nullable String majorMajorId) {
        this.majorMajorId = majorMajorId;
    }

    @Nullable
    public final String getMajorMajorName() {
        return majorMajorName;
    }

    public final void setMajorMajorName(@Nullable String majorMajorName) {
        this.majorMajorName = majorMajorName;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final int getPageNum() {
        return pageNum;
    }

    public final void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
