/*
 * Declares paired view and presenter contracts for knowledge points, book configuration, version
 * knowledge, question filters, wrong questions and image search. Most views hand out Kotlin
 * function objects through getters, which receive loaded data or chosen ids. The version-knowledge
 * and wrong-question views instead expose direct display methods. Every view extends BaseView,
 * while the presenters declare only the actions that load, save or change data.
 */
package com.allalix.app_tools.error.contract;

import android.net.Uri;

import com.allalix.app_tools.error.entity.ImageParameter;
import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.apptools.PredictReq;
import com.allalix.yxrequest.apptools.QuesMarkReq;
import com.allalix.yxrequest.apptools.RemainRightResult;
import com.allalix.yxrequest.apptools.WrongQues;
import com.allalix.yxrequest.tikuApi.entity.BookKnowledge;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionBookConfig;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestionFilter;
import com.allalix.yxrequest.tikuApi.entity.KnowledgeChildren;
import com.allalix.yxrequest.tikuApi.entity.VersionKnowledge;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface KnowledgeContract {

    interface KnowledgePointView extends BaseView{
        Function1<BookKnowledge,Unit> getOnKnowledgeLoaded();
        Function1<String, Unit> getOnBookSelected();
    }

    interface KnowledgePointPresent {
        /**
         * The book is given as a numeric id but the subject as a string.
         */
        void loadKnowledgePoints(long bookId, String subjectId);
    }

    interface BookConfigView extends BaseView{
        Function1<String, Unit> getOnBookSelected();
        Function1<ExamQuestionBookConfig, Unit> getOnConfigLoaded();
    }

    interface BookConfigPresent {
        void loadBookConfig();
        /**
         * Both ids are strings here, unlike the long book id taken by loadKnowledgePoints.
         */
        void saveBookConfig(String subjectId,String bookId);
    }

    interface VersionKnowledgeView extends BaseView{
        void showLoading();
        /**
         * Receives the whole map keyed by string, together with the knowledge id to mark as
         * selected.
         */
        void showVersionKnowledge(HashMap<String, VersionKnowledge> m, String selectedKnowledgeId);
    }

    interface VersionKnowledgePresent {
        void loadVersionKnowledge(String versionId, String subjectId, String knowledgeId);
    }


    interface QuesFiltersView extends BaseView{
        Function1<String, Unit> getOnFilterSelected();
        Function2<List<ExamQuestionFilter>, Boolean,Unit> getOnFiltersLoaded();

    }

    interface QuesFilterPresenter {
        /**
         * Selection is set explicitly through the boolean rather than toggled.
         */
        void setFilterSelected(String filterId, boolean selected);
    }

    interface WrongQuesPresent {
        void loadWrongQuesList();
        void addWrongQues(WrongQues faceQues);
        void deleteWrongQues(String quesId);
        /**
         * The resulting string goes to the onMarked callback passed with this call rather than to
         * a view method.
         */
        void markQuestion(QuesMarkReq markReq, Function1<String,Unit> onMarked);
        void loadWrongQuesDetail(String quesId);
    }

    interface WrongQuesView extends BaseView{
        void showWrongQues(WrongQues wrongQues);
        void showEmpty();
        void hideProgress2();
        void showErrorMessage(String message);
        void showTip(String tip);
        void showWarning(String warning);
        void showRemainRight(RemainRightResult result);
    }

    /**
     * Code that also uses Android's widget with the same simple name must qualify one of the two.
     */
    interface ImageView extends BaseView{
        Function1<List<KnowledgeChildren>,Unit> getOnChildrenLoaded();
        Function1<String, Unit> getOnSearchSuccess();
        Function1<String, Unit> getOnSearchFailed();
        Function1<String, Unit> getOnCropResult();
        Function0<Unit> getOnDismiss();
        Function1<String, Unit> getOnError();
        Function1<String, Unit> getOnTextChanged();
        Function0<Unit> getOnCancel();
    }

    interface ImageBasePresent{
        void selectImage(Uri imageUrl);
        void uploadImage(ImageParameter ossToken);
        void removeImage(String imgPath);
        /**
         * Image paths are passed as a single string, while uploadImageList takes a list of
         * parameter objects.
         */
        void submitImageSearch(String subjectId, String questionType,String imgPaths);
        void requestPredict(PredictReq predictReq);
        void uploadImageList(List<ImageParameter> images);
    }
}
