/*
 * Wraps a FeedService obtained from ServiceCreator. It exposes letter, favorite, follow and
 * letter-list calls as Flowables composed with the io-to-main scheduler transformer, and callers
 * subscribe to these themselves. Two fire-and-forget methods upload FeedStat data: one sends the
 * stat cached in HfsCommonPref, the other sends a single click.
 */
package com.allalix.hfs.score;

import com.allalix.hfs.HfsCommonPref;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.feed.FeedService;
import com.allalix.yxrequest.feed.entity.LetterItem;
import com.allalix.yxrequest.feed.entity.Letters;
import com.allalix.yxrequest.feed.req.FeedLetterReq;
import com.allalix.yxrequest.feed.req.FeedStat;
import com.allalix.yxrequest.feed.req.StatusReq;

import io.reactivex.Flowable;

import java.util.HashMap;
import java.util.Map;

public class FeedTask {

    public FeedService service;

    public FeedTask() {
        service = ServiceCreator.create(FeedService.class);
    }

    public Flowable<YxHttpResult<String>> submitLetter(String nickName, FeedLetterReq req) {
        return service.addLetter(nickName, req)
                .compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<String>> queryLetterState(String nickName) {
        return service.deleteLetter(nickName)
                .compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult> updateLikeStatus(String feedId, boolean like) {
        // Like is sent as status 1 and unlike as 2 in the StatusReq body.
        int status = like ? 1 : 2;
        return service.updateFavoriteStatus(feedId, new StatusReq(status))
                .compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<LetterItem>> fetchLetterItem(String nickName) {
        return service.getLetter(nickName)
                .compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult<Letters>> fetchLetters(int page) {
        // Pages are requested at a fixed size of 20 items.
        return service.listLetters(page, 20)
                .compose(YxSchedulers.ioToMain());
    }

    public Flowable<YxHttpResult> updateFollowStatus(String nickName, boolean follow) {

        // Uses the same encoding as updateLikeStatus: 1 to follow, 2 to unfollow.
        int status = follow ? 1 : 2;
        return service.updateLikeStatus(nickName, new StatusReq(status))
                .compose(YxSchedulers.ioToMain());
    }

    public void syncFeedStat() {
        FeedStat statDate = HfsCommonPref.getFeedStat();
        // If no stat has been cached, nothing is sent.
        if (statDate == null) {
            return;
        }

        service.reportStat(statDate)
                .map(yxHttpResult -> {
                    // HfsCommonPref's common cache is cleared only after a successful response, so
                    // on failure the cached stat stays for the next sync.
                    if (yxHttpResult.isSuccess()) {
                        HfsCommonPref.clearCommonCache();
                    }
                    return yxHttpResult;
                })
                .compose(YxSchedulers.ioToMain())
                .subscribe(YxSubscriber.createNoOp());
    }

    public void recordFeedClick(final String feedId) {

        // Builds a stat holding a click count of 1 for just this feed id.
        FeedStat statDate = new FeedStat();
        Map<String, Integer> click = new HashMap<>();
        click.put(feedId, 1);
        statDate.setClick(click);

        service.reportStat(statDate)
                .map(yxHttpResult -> {
                    yxHttpResult.isSuccess();
                    return yxHttpResult;
                })
                .compose(YxSchedulers.ioToMain())
                .subscribe(YxSubscriber.createNoOp());
    }
}
