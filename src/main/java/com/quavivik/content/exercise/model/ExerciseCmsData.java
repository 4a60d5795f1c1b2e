package com.quavivik.content.exercise.model;

import com.quavivik.hsibusiness.oraleval.model.RecognizeSentence;

import java.io.Serializable;
import java.util.List;

/**
 * The content of a quiz subtask: its questions. A question is either a choice among options or a
 * sentence to say (spoken), scored by the speech scorer.
 */
public class ExerciseCmsData implements Serializable {

    private int questionCount;
    private List<QuestionItemsEntity> questionItems;

    public int getQuestionCount() {
        return questionCount;
    }

    public List<QuestionItemsEntity> getQuestionItems() {
        return questionItems;
    }

    /**
     * The answered questions replace the loaded ones, so the result page shows the user's answers.
     */
    public void setQuestionItems(List<QuestionItemsEntity> questionItems) {
        this.questionItems = questionItems;
    }

    public enum QuestionType {
        OPTION, SPOKEN
    }

    public static class QuestionItemsEntity implements Serializable {
        private int itemID;
        private QuestionType questionType;
        /** The question as HTML. */
        private String questionBody;
        /** A picture shown with the question (field name as the server sends it). */
        private String imageConetxt;
        /** A sound played with the question. */
        private String audioContext;
        private List<OptionsEntity> options;
        /** The explanation shown after answering; empty when the question has none. */
        private String solution;
        /** The expected answer as JSON: {"text", "audio", "analysis"}. */
        private String answer;
        /** The spoken answer's score and whether it passed. */
        private float score;
        private boolean isScorePassed;

        /** The option the user chose. */
        private OptionsEntity userAnswerOption;
        /** What the speech scorer heard. */
        private RecognizeSentence recognizeSentence;

        public int getItemID() {
            return itemID;
        }

        public QuestionType getQuestionType() {
            return questionType;
        }

        public String getQuestionBody() {
            return questionBody;
        }

        public String getImageConetxt() {
            return imageConetxt;
        }

        public String getAudioContext() {
            return audioContext;
        }

        public List<OptionsEntity> getOptions() {
            return options;
        }

        public String getSolution() {
            return solution;
        }

        public String getAnswer() {
            return answer;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public boolean isScorePassed() {
            return isScorePassed;
        }

        public void setScorePassed(boolean scorePassed) {
            isScorePassed = scorePassed;
        }

        public OptionsEntity getUserAnswerOption() {
            return userAnswerOption;
        }

        public void setUserAnswerOption(OptionsEntity userAnswerOption) {
            this.userAnswerOption = userAnswerOption;
        }

        public RecognizeSentence getRecognizeSentence() {
            return recognizeSentence;
        }

        public void setRecognizeSentence(RecognizeSentence recognizeSentence) {
            this.recognizeSentence = recognizeSentence;
        }

        public static class OptionsEntity implements Serializable {
            private int optionID;
            /** 1 text, 2 picture. */
            private int optionType;
            private boolean isCorrect;
            private String context;
            private String imageContext;

            public int getOptionID() {
                return optionID;
            }

            public int getOptionType() {
                return optionType;
            }

            public boolean isIsCorrect() {
                return isCorrect;
            }

            public String getContext() {
                return context;
            }

            public String getImageContext() {
                return imageContext;
            }
        }
    }
}
