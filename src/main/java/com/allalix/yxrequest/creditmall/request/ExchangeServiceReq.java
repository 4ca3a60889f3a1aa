/*
 * Builds the request body for exchanging a virtual good: a VirtualGoodCode plus a nested Params
 * holding exam, paper, subject and ad ids. The three constructors differ only in how many of those
 * ids they fill, and each creates a fresh Params; any id a constructor does not take stays null.
 * Params has getters but no setters, so only code in its own package can change its ids after
 * construction.
 */
package com.allalix.yxrequest.creditmall.request;

import com.allalix.yxrequest.enums.VirtualGoodCode;

import java.io.Serializable;

public class ExchangeServiceReq implements Serializable{
    /**
     * paperId and adId are left null here.
     */
    public ExchangeServiceReq(VirtualGoodCode virtualGoodCode, String examId, String subject){
        this.virtualGoodCode = virtualGoodCode;
        this.params = new Params(examId, subject);
    }

    /**
     * Package-private, so classes in this package can read and assign it directly, bypassing the
     * setter.
     */
    Params params;
    VirtualGoodCode virtualGoodCode;

    public Params getParams() {
        return params;
    }

    public VirtualGoodCode getVirtualGoodCode() {
        return virtualGoodCode;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setVirtualGoodCode(VirtualGoodCode virtualGoodCode) {
        this.virtualGoodCode = virtualGoodCode;
    }

    /**
     * Only adId is left null.
     */
    public ExchangeServiceReq(VirtualGoodCode virtualGoodCode, String examId, String paperId, String subject){
        this.virtualGoodCode = virtualGoodCode;
        this.params = new Params(examId, paperId, subject);
    }

    public ExchangeServiceReq(VirtualGoodCode virtualGoodCode, String examId, String paperId, String subject, String adId){
        this.virtualGoodCode = virtualGoodCode;
        this.params = new Params(examId, paperId, subject, adId);
    }

    /**
     * Has no no-argument constructor, so every instance comes from one of the three constructors
     * below.
     */
    public static class Params implements Serializable{

        public Params(String examId, String subject){
            this.examId = examId;
            this.subject = subject;
        }

        public Params(String examId, String paperId, String subject){
            this.examId = examId;
            this.paperId = paperId;
            this.subject = subject;
        }

        public Params(String examId, String paperId, String subject, String adId){
            this.examId = examId;
            this.paperId = paperId;
            this.subject = subject;
            this.adId = adId;
        }




        String examId;
        String paperId;
        String subject;
        String adId;


        public String getAdId() {
            return adId;
        }

        public String getExamId() {
            return examId;
        }

        public String getPaperId() {
            return paperId;
        }

        public String getSubject() {
            return subject;
        }
    }
}
