/*
 * Static helpers for the practice screens: they fill the answer panel of a practice item, build
 * numbered navigation grids of analysed questions, and sort questions into single choice, multiple
 * choice or subjective. On the grid path, bindNavigation calls resolveExerciseType for each
 * entity, which falls back to resolveTypeByName. It then calls addNavigationItem to place the
 * cell, which picks its state icon through scoreIconRes. bindAnswerSections turns nested latex
 * paragraphs into flat lists with flattenLatex and sends taps on images or tables to
 * openImagePreview. The class holds no mutable state; the only shared value is the column count.
 */
package com.allalix.hfs.raise.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.allalix.hfs.HfsApp;
import com.allalix.hfs.R;
import com.allalix.hfs.photo.imageSacnner.ImageInfo;
import com.allalix.hfs.photo.imageSacnner.ImagePagerScannerActivity;
import com.allalix.hfs.raise.enums.ExerciseType;
import com.allalix.hfs.utils.extensions.LatexUtil;
import com.allalix.latex.LatexTextView;
import com.allalix.latex.LatexType;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;
import com.allalix.yxrequest.raise.entity.latex.Block;
import com.allalix.yxrequest.raise.entity.latex.KbLatex;
import com.allalix.yxrequest.raise.entity.latex.Practice;
import com.allalix.yxrequest.raise.entity.latex.ReferExampaper;
import com.allalix.yxrequest.raise.entity.question.AnalysisEntity;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RaiseCommon {
    /**
     * Column count of both navigation grids; addNavigationItem derives each cell's row and column
     * from it, so changing it reflows every cell.
     */
    public static final int columnCount = 5;

    /**
     * 导航项点击回调
     */
    public interface OnNavigationClickListener {
        /**
         * index is the item's position in the full list given to bindNavigation, not its cell
         * position within one grid.
         */
        void onItemClick(int index);
    }

    /**
     * 绑定答案组件
     */
    public static void bindAnswerSections(final View rootView, final Practice practice) {
        // 知识点
        View knowledge = rootView.findViewById(R.id.ly_answer_knowledge);
        // Each section layout reuses the ids tv_answer_type and tv_answer_content, so every lookup
        // is scoped to its section view rather than rootView.
        TextView tvAnswerType = knowledge.findViewById(R.id.tv_answer_type);
        tvAnswerType.setText("【考点】");
        final LatexTextView tvAnswerContent = knowledge.findViewById(R.id.tv_answer_content);
        List<WeakKnowledgePointInfo.KnowledgePoint> knowledgePoints = practice.getKnowledges();
        // Names are joined with commas and no trailing separator, so points A, B and C give
        // "A,B,C"; a null or empty list leaves the text empty.
        String knowledgePointsText = "";
        if (!CommonUtils.isEmpty(knowledgePoints)) {
            for (int i = 0; i < knowledgePoints.size(); i++) {
                knowledgePointsText += knowledgePoints.get(i).getName();
                if (i != knowledgePoints.size() - 1) {
                    knowledgePointsText = knowledgePointsText.concat(",");
                }
            }
        }
        tvAnswerContent.setText(knowledgePointsText);

        // 解析
        View analysis = rootView.findViewById(R.id.ly_answer_explanation);
        TextView tvAnalysisType = analysis.findViewById(R.id.tv_answer_type);
        tvAnalysisType.setText("【解析】");
        final LatexTextView tvAnswerExplanation = analysis.findViewById(R.id.tv_answer_content);
        // Only image and table elements react to taps; their content is taken as a single URL and
        // opened as a one-image preview.
        tvAnswerExplanation.setLatexClickListener(latex -> {
            if (LatexType.IMAGE.equals(latex.getType()) ||
                    LatexType.TABLE.equals(latex.getType())) {
                List<String> urlList = new ArrayList<>();
                String imageUrl = latex.getContent();
                urlList.add(imageUrl);
                openImagePreview(tvAnswerExplanation.getContext(), Arrays.copyOf(urlList.toArray(), urlList.toArray().length, String[].class));
            }
            return null;
        });
        // Explanations arrive as paragraphs of latex elements, and flattenLatex joins them with
        // newline elements before conversion. practice.getBlocks() is dereferenced without a
        // check, so practice must carry blocks.
        tvAnswerExplanation.setLatexs(LatexUtil.INSTANCE.toLatexList(flattenLatex(practice.getBlocks().getExplanations())));

        //解答
        View solution = rootView.findViewById(R.id.ly_answer_solution);
        TextView tvSolutionType = solution.findViewById(R.id.tv_answer_type);
        tvSolutionType.setText("【解答】");
        final LatexTextView tvSolution = solution.findViewById(R.id.tv_answer_content);
        // Same tap handling as the explanation section, using this view's own context.
        tvSolution.setLatexClickListener(latex -> {
            if (LatexType.IMAGE.equals(latex.getType()) ||
                    LatexType.TABLE.equals(latex.getType())) {
                List<String> urlList = new ArrayList<>();
                String imageUrl = latex.getContent();
                urlList.add(imageUrl);
                openImagePreview(tvSolution.getContext(), Arrays.copyOf(urlList.toArray(), urlList.toArray().length, String[].class));
            }
            return null;
        });
        tvSolution.setLatexs(LatexUtil.INSTANCE.toLatexList(flattenLatex(practice.getBlocks().getSolutions())));

        //点评
        View comment = rootView.findViewById(R.id.ly_answer_comment);
        TextView tvCommentType = comment.findViewById(R.id.tv_answer_type);
        tvCommentType.setText("【点评】");
        final LatexTextView tvComment = comment.findViewById(R.id.tv_answer_content);
        tvComment.setLatexClickListener(latex -> {
            if (LatexType.IMAGE.equals(latex.getType()) ||
                    LatexType.TABLE.equals(latex.getType())) {
                List<String> urlList = new ArrayList<>();
                String imageUrl = latex.getContent();
                urlList.add(imageUrl);
                openImagePreview(tvComment.getContext(), Arrays.copyOf(urlList.toArray(), urlList.toArray().length, String[].class));
            }
            return null;
        });
        // The comment goes to toLatexList as it is, without flattenLatex, unlike the two sections
        // above.
        tvComment.setLatexs(LatexUtil.INSTANCE.toLatexList(practice.getComment()));

        //试题来源
        View source = rootView.findViewById(R.id.ly_answer_source);
        TextView tvAnswerSourceType = source.findViewById(R.id.tv_answer_type);
        tvAnswerSourceType.setText("【试题来源】");
        final LatexTextView tvAnswerContentSource = source.findViewById(R.id.tv_answer_content);
        List<ReferExampaper> referExampapers = practice.getReferExampapers();
        // Source paper names go one per line, joined with newlines and no trailing one.
        String referExamPapersText = "";
        if (!CommonUtils.isEmpty(referExampapers)) {
            for (int i = 0; i < referExampapers.size(); i++) {
                referExamPapersText += referExampapers.get(i).getName();
                if (i != referExampapers.size() - 1) {
                    referExamPapersText = referExamPapersText.concat("\n");
                }
            }
        }
        tvAnswerContentSource.setText(referExamPapersText);
    }

    /**
     * 向导航页面添加 item
     */
    public static void addNavigationItem(LayoutInflater inflater,
                                         AnalysisEntity analysisEntity,
                                         final int index,
                                         final OnNavigationClickListener listener,
                                         GridLayout container,
                                         int countIndex) {
        // Inflating against the container without attaching gives GridLayout.LayoutParams, which
        // the cast below relies on; the view is added explicitly at the end.
        View itemView = inflater.inflate(R.layout.item_exercise_navigation, container, false);
        TextView textView = itemView.findViewById(R.id.tv_question_title);
        textView.setEnabled(false);
        // The label is 1-based, so index 0 shows "1".
        textView.setText(String.valueOf((index + 1)));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position in the full list, so the caller can map the tap back to
                    // the same entity whichever grid the cell sits in.
                    listener.onItemClick(index);
                }
            }
        });

        // 根据作答状态显示
        ImageView ivState = itemView.findViewById(R.id.iv_question_state);
        ivState.setVisibility(View.VISIBLE);
        // The icon depends only on the score; see scoreIconRes.
        ivState.setImageResource(scoreIconRes(analysisEntity.getScore()));


        GridLayout.LayoutParams params = (GridLayout.LayoutParams) itemView.getLayoutParams();
        // Width 0 together with a weight of 1.0 on row and column makes the grid share its space
        // evenly among the columns.
        params.width = 0;
        // Cells fill row by row: countIndex 7 with 5 columns gives row 1, column 2.
        params.rowSpec = GridLayout.spec(countIndex / columnCount, 1.0f);
        params.columnSpec = GridLayout.spec(countIndex % columnCount, 1.0f);
        itemView.setLayoutParams(params);

        container.addView(itemView);
    }

    /**
     * 返回按状态的图标资源
     *
     * @param state 试题作答状态
     * @return 图标资源Id
     */
    public static int scoreIconRes(float state) {
        // These are exact comparisons. A score of 1 shows the correct icon and exactly 0.5 shows
        // the maybe icon. Any other value, such as 0 or 0.8, shows the worry icon.
        if (state == 1) {
            return R.drawable.nav_icon_correct;
        } else if (state == 0.5) {
            return R.drawable.nav_icon_maybe;
        } else {
            return R.drawable.nav_icon_worry;
        }
    }

    /**
     * 排序答案 适用于多选题
     */
    public static String concatSortedAnswers(Block block) {
        // Appends the value of every non-null element across all three nesting levels, skipping
        // null or empty lists at each level.
        String result = "";
        if (block != null) {
            List<List<List<KbLatex>>> answers = block.getAnswers();
            if (!CommonUtils.isEmpty(answers)) {
                for (List<List<KbLatex>> ll : answers) {
                    if (!CommonUtils.isEmpty(ll)) {
                        for (List<KbLatex> kbs : ll) {
                            if (!CommonUtils.isEmpty(kbs)) {
                                for (KbLatex k : kbs) {
                                    if (k != null) {
                                        result += k.getV();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Sorting the characters makes the result independent of the order the options were chosen
        // in, so "CA" becomes "AC"; strings of zero or one character are returned unchanged.
        if (result.length() > 1) {
            char[] chars = result.toCharArray();
            Arrays.sort(chars);
            result = String.valueOf(chars);
        }
        return result;
    }

    /**
     * 解析试题类型
     */
    public static ExerciseType resolveExerciseType(AnalysisEntity analysisEntity) {
        // 类型
        List<String> types;
        // The first entry of the answer blocks' type list wins. If the answer object, its blocks
        // or the type list is missing or empty, the entity's own type name is used instead. The
        // assignment inside the condition runs only after the earlier checks pass.
        if (analysisEntity.getQuestionAnswerObj() == null ||
                analysisEntity.getQuestionAnswerObj().getBlocks() == null ||
                CommonUtils.isEmpty(types = analysisEntity.getQuestionAnswerObj().getBlocks().getTypes())) {
            return resolveTypeByName(analysisEntity.getType());
        } else {
            return resolveTypeByName(types.get(0));
        }
    }

    /**
     * 解析试题类型
     *
     * @param questionEntity 试题实体
     */
    public static ExerciseType resolveQuestionType(QuestionEntity questionEntity) {
        // 类型
        List<String> types;
        // Same rule as resolveExerciseType, reading the question object instead of the answer
        // object.
        if (questionEntity.getQuestionObj() == null ||
                questionEntity.getQuestionObj().getBlocks() == null ||
                CommonUtils.isEmpty(types = questionEntity.getQuestionObj().getBlocks().getTypes())) {
            return resolveTypeByName(questionEntity.getType());
        } else {
            return resolveTypeByName(types.get(0));
        }
    }

    /**
     * 根据题目类型解析 ExerciseType
     *
     * @param name 题目类型名称
     */
    public static ExerciseType resolveTypeByName(String name) {
        // Both string arrays are read from the application's resources on every call.
        Context context = HfsApp.getInstance();
        List<String> singleChoice = Arrays.asList(context.getResources().getStringArray(R.array.question_choice_single));
        List<String> multipleChoice = Arrays.asList(context.getResources().getStringArray(R.array.question_choice_multiple));
        // Single choice is checked first, so a name listed in both arrays counts as single choice;
        // a name in neither array is subjective.
        if (singleChoice.contains(name)) {
            return ExerciseType.TYPE_CHOICE_SINGLE;
        } else if (multipleChoice.contains(name)) {
            return ExerciseType.TYPE_CHOICE_MULTIPLE;
        }
        return ExerciseType.TYPE_SUBJECTIVE;
    }

    /**
     * latex 集合
     * 二维转一维
     */
    public static List<KbLatex> flattenLatex(List<List<KbLatex>> blocks) {
        // Returns a new list; a null or empty input yields an empty list.
        List<KbLatex> latices = new ArrayList<>();
        if (!CommonUtils.isEmpty(blocks)) {
            // This one newLine instance goes between paragraphs, so the result can hold the same
            // object several times.
            KbLatex newLine = new KbLatex("text", "\n");
            newLine.setT("text");
            newLine.setV("\n");
            for (int i = 0; i < blocks.size(); i++) {
                if (!CommonUtils.isEmpty(blocks.get(i))) {
                    // A separator goes in only when something already precedes this block, so
                    // empty blocks add none: [[a], [], [b, c]] becomes a, newline, b, c.
                    if (i != 0 && latices.size() > 0) {
                        // 分段
                        latices.add(newLine);
                    }
                    latices.addAll(blocks.get(i));
                }
            }
        }
        return latices;
    }

    /**
     * 绑定导航组件
     */
    public static void bindNavigation(View rootView, ArrayList<AnalysisEntity> analysisEntities, final OnNavigationClickListener listener) {
        // Does nothing on a null or empty list, leaving both grids as they are.
        if (analysisEntities == null || analysisEntities.size() == 0) return;
        GridLayout objectiveContainer = rootView.findViewById(R.id.gl_keguan_container);
        GridLayout subjectiveContainer = rootView.findViewById(R.id.gl_zhuguan_container);
        objectiveContainer.setColumnCount(RaiseCommon.columnCount);
        subjectiveContainer.setColumnCount(RaiseCommon.columnCount);
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        // Each grid keeps its own counter so its cells stay contiguous, while i stays the global
        // index. For [choice, subjective, choice], the objective grid gets labels 1 and 3 in cells
        // 0 and 1, and the subjective grid gets label 2 in cell 0.
        int countIndex1 = 0;
        int countIndex2 = 0;

        for (int i = 0; i < analysisEntities.size(); i++) {
            AnalysisEntity analysisEntity = analysisEntities.get(i);
            // Single and multiple choice both go to the objective grid; only subjective questions
            // go to the other.
            if (RaiseCommon.resolveExerciseType(analysisEntity) != ExerciseType.TYPE_SUBJECTIVE) {
                RaiseCommon.addNavigationItem(inflater, analysisEntity, i, listener, objectiveContainer, countIndex1++);
            } else {
                RaiseCommon.addNavigationItem(inflater, analysisEntity, i, listener, subjectiveContainer, countIndex2++);
            }
        }
    }

    /**
     * 打开图片预览组件
     */
    public static void openImagePreview(Context context, String[] urlList) {
        Intent intent = new Intent(context, ImagePagerScannerActivity.class);
        // The URLs are set as the images of the ImageInfo's getYueJuanAnswer object and passed
        // under the extra key "imageInfo".
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.getYueJuanAnswer().setImages(urlList);
        intent.putExtra("imageInfo", imageInfo);
        context.startActivity(intent);
    }

}
