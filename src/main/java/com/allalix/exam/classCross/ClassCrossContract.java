/*
 * Pairs the presenter and view interfaces of the class-cross screen: the presenter loads cross
 * info, builds records from it and performs a cross, while the view shows the info or the
 * resulting record, or opens the member center.
 */
package com.allalix.exam.classCross;

import com.allalix.hfs.base.BaseView;
import com.allalix.yxrequest.exam.entity.CrossInfo;
import com.allalix.yxrequest.exam.entity.CrossRecord;
import com.allalix.yxrequest.v3.exam.entity.HistoryExam;

import java.util.List;

public class ClassCrossContract {

  public interface Presenter {

    void loadCrossInfo(String eaxmId, String className, float score);

    void cross(CrossRecord selectedRecord, HistoryExam.ListBean examItem);

    List<CrossRecord> buildRecords(CrossInfo crossInfo);
  }

  public interface View extends BaseView {

    void startMemberCenter();

    void showCrossInfo(CrossInfo crossInfo);

    void showCrossRecord(CrossRecord crossRecord);
  }
}
