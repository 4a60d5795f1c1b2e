package com.quavivik.content.exercise.view

import com.quavivik.content.exercise.model.ExerciseAnswer
import com.quavivik.content.exercise.model.ExerciseCmsData

/**
 *
 * @description 答题控件回调接口
 * */
interface IExerciseViewAnswerCallback {

    /**
     * 更新控件状态接口
     * @param state 答题状态
     * */
    fun onUpdateBottomViewExerciseState(state: ExerciseChoiceCardBottomView.ExerciseChoiceState)

    /**
     * 作答题目接口
     * @param data 具体题目数据
     * @param answer 用户回答
     * @param isCorrect 是否回答正确
     * */
    fun onAnswerQuestion(data: ExerciseCmsData.QuestionItemsEntity?, answer: ExerciseAnswer?, isCorrect: Boolean)
}
