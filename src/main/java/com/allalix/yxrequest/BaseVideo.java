/*
 * A serializable video record holding a name, a url and a source. The getters return "" for null
 * or empty fields, and the section id is parsed from the url's query string.
 */
package com.allalix.yxrequest;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

public class BaseVideo implements Serializable{
    protected String name;
    protected String url;
    protected String from;

    public String getFrom() {
        return TextUtils.isEmpty(from)? "" : from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUrl() {
        return TextUtils.isEmpty(url)? "" : url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return TextUtils.isEmpty(name)? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Video{" +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * 课程id
     */
    public String getSectionId(){
        try{
            // The contains check skips parsing urls that cannot carry the parameter. A url ending
            // in ?sectionId=42 returns "42", and sectionId= with no value returns "", as does any
            // exception thrown while parsing.
            if (!TextUtils.isEmpty(url) && url.contains("sectionId")){
                Uri uri = Uri.parse(url);
                String idStr = uri.getQueryParameter("sectionId");
                return !TextUtils.isEmpty(idStr)? idStr : "";
            }
        }catch (Exception e){
            return "";
        }
        return "";
    }
}
