/*
 * Condenses a list of wrong-item models into one page-range summary per exam. toPageList walks the
 * models in order and starts a new bean whenever the exam id differs from the previous model's.
 * Inside a bean, consecutive models of the same type are merged into one Type entry, with lost
 * points summed and the end page extended. Beans and types are serializable holders with chained
 * setters.
 */
package com.allalix.exam.pdf.errorPdf;

import com.allalix.exam.ExamPref;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.enums.ExamType;
import com.allalix.yxrequest.wrongItems.entity.WrongExportModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageListBean implements Serializable {
	private String examId, examName;
	private long examTime;
	private int startPagr, answerStartPage, answerEndPage;
	private List<Type> mTypes;
	private boolean isScore;

	/**
	 * Describes one run of same-type questions within an exam: its page range and the points lost
	 * in it.
	 */
	public static class Type implements Serializable {
		private float loseScore;
		private int type, startPage, endPage;

		public int getEndPage() {
			return endPage;
		}

		public float getLoseScore() {
			return loseScore;
		}

		public int getStartPage() {
			return startPage;
		}

		public int getType() {
			return type;
		}

		public Type setEndPage(int endPage) {
			this.endPage = endPage;
			return this;
		}

		public Type setLoseScore(float loseScore) {
			this.loseScore = loseScore;
			return this;
		}

		public Type setStartPage(int startPage) {
			this.startPage = startPage;
			return this;
		}

		public Type setType(int type) {
			this.type = type;
			return this;
		}
	}

	private static String getExamTitle(WrongExportModel model) {
		// The exam name is the formatted day of the exam time followed by a space and the exam
		// type's name.
		return DateUtils.formatDay(model.getExamTime()) + " " + ExamType.getEnum(model.getExamType()).getName();
	}

	public static List<PageListBean> toPageList(List<WrongExportModel> list) {
		List<PageListBean> pageList = new ArrayList<>();
		// The placeholder has a null exam id, so the first model always opens a new bean. An empty
		// input gives an empty list.
		PageListBean lastBean = new PageListBean();
		for (int i = 0; i < list.size(); i++) {
			WrongExportModel model = list.get(i);
			// Points lost on this question; for example, a score of 10 with 6 earned gives 4.
			float loseScore = model.getScore() - model.getMyScore();

			// Only the previous bean is compared, so models of one exam separated by another exam
			// end up in two beans.
			if (lastBean.getExamId() == null || !model.getExamId().equals(lastBean.getExamId())) {
				Type thisType = new Type();
				thisType.setLoseScore(loseScore);
				thisType.setType(model.getType());
				thisType.setStartPage(model.getStartPage());
				thisType.setEndPage(model.getEndPage());

				lastBean = new PageListBean();
				lastBean.setExamId(model.getExamId());
				lastBean.setExamName(getExamTitle(model));
				lastBean.setExamTime(model.getExamTime());
				// The bean's start page and its first answer pages come from the exam's first
				// model.
				lastBean.setStartPagr(model.getStartPage());
				lastBean.setAnswerStartPage(model.getAnswerStartPage());
				lastBean.setAnswerEndPage(model.getAnswerEndPage());
				// Whether the exam is scored is read from the school configuration once, when the
				// bean is created.
				lastBean.setIsScore(ExamPref.getSchoolConfig().isScore(model.getExamId()));

				List<Type> types = new ArrayList<>();
				types.add(thisType);
				lastBean.setTypes(types);

				pageList.add(lastBean);
			} else {
				List<Type> types = lastBean.getTypes();
				Type lastType = types.get(types.size() - 1);

				// For example, types 1, 1, 2 within one exam give two entries. The first spans
				// from the first model's start page to the second model's end page and holds both
				// lost scores.
				if (lastType.getType() == model.getType()) {
					lastType.setLoseScore(loseScore + lastType.getLoseScore());
					lastType.setEndPage(model.getEndPage());
				} else {
					Type thisType = new Type();
					thisType.setLoseScore(loseScore);
					thisType.setType(model.getType());
					thisType.setStartPage(model.getStartPage());
					thisType.setEndPage(model.getEndPage());
					types.add(thisType);
					lastBean.setTypes(types);
				}
				// If the exam has no answer start page yet (0), this model's value replaces
				// it. i is always above 0 in this branch.
				if (i > 0 && lastBean.getAnswerStartPage() == 0) {
					lastBean.setAnswerStartPage(model.getAnswerStartPage());
				}
				// The answer end page comes from the last model of the exam that has answer pages.
				if (model.getAnswerEndPage() != 0) {
					lastBean.setAnswerEndPage(model.getAnswerEndPage());
				}
			}
		}
		return pageList;
	}

	public int getAnswerEndPage() {
		return answerEndPage;
	}

	public int getAnswerStartPage() {
		return answerStartPage;
	}

	public String getExamId() {
		return examId;
	}

	public String getExamName() {
		return examName;
	}

	public long getExamTime() {
		return examTime;
	}

	public int getStartPagr() {
		return startPagr;
	}

	public List<Type> getTypes() {
		return mTypes;
	}

	public PageListBean setAnswerEndPage(int answerEndPage) {
		this.answerEndPage = answerEndPage;
		return this;
	}

	public PageListBean setAnswerStartPage(int answerStartPage) {
		this.answerStartPage = answerStartPage;
		return this;
	}

	public PageListBean setExamId(String examId) {
		this.examId = examId;
		return this;
	}

	public PageListBean setExamName(String examName) {
		this.examName = examName;
		return this;
	}

	public PageListBean setExamTime(long examTime) {
		this.examTime = examTime;
		return this;
	}

	public PageListBean setStartPagr(int startPagr) {
		this.startPagr = startPagr;
		return this;
	}

	public PageListBean setTypes(List<Type> types) {
		this.mTypes = types;
		return this;
	}

	public boolean isScore() {
		return isScore;
	}

	public void setIsScore(boolean score) {
		isScore = score;
	}
}
