/*
 * Works out where a lesson playback should open and sends the user there. prePlay shows the
 * loading message and fetches playback info for the item's session through the PlaybacksService
 * from Kodein. It writes the result into the item's status and playbackUrl, then hands that same
 * changed item to handlePlaybackStatus. handlePlaybackStatus turns each known status string into a
 * toast or an ARouter navigation, so prePlay's job is to map server results onto those strings.
 * openLibVideoPlay and openReplay navigate directly without fetching anything.
 */
package com.allalix.fudao.lesson.preview

import android.content.Context
import android.widget.Toast
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.subscribeUi
import com.allalix.fudaoutil.extensions.messageForUser
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.PlaybacksService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlaybackItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PlaybackWrapper
import com.allalix.hfs.fudao.datasource.filterMap
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PlayHelper {
    fun prePlay(tContext: Context,
                playbackItem: PlaybackItem,
                loadingMsg: String = "获取回放地址中",
                loadingAction: (String) -> Unit = { },
                loadCallBack: () -> Unit = { }) {
        // loadingAction gets the message before the request is built; loadCallBack is passed as
        // onFinally to subscribeUi below.
        loadingAction(loadingMsg)
        val service: PlaybacksService = kodeinConfig().direct.instance()
        // Only the item's one sessionId is sent, so only index 0 of the returned list is read.
        val flowable = filterMap(service.fetchPlaybacksInfo(PlaybackWrapper(listOf(playbackItem.sessionId))))
        // The first lambda shows a toast built from messageForUser of what it receives; the
        // trailing lambda handles the response.
        flowable.subscribeUi({
            val toast = Toast.makeText(tContext, it.messageForUser(), Toast.LENGTH_SHORT)
            toast.show()
        }, onFinally = {
            loadCallBack()
        }) {
            // A nonzero code is mapped to playbackNotVideo, so the user still reaches
            // replayActivity with the item's url instead of seeing an error.
            if (it.code == 0) {
                val data = it.data
                if (data != null && data.isNotEmpty()) {
                    val info = data[0]
                    // The server status is copied as is; only the generated case is adjusted
                    // afterwards.
                    playbackItem.status = info.status
                    // Example: playbackSuccessGenerated with videoSize -1 becomes playbackNotVideo
                    // and opens replayActivity, while any other videoSize keeps the status and
                    // stores videoUrl for localReplayActivity.
                    if (info.status == "playbackSuccessGenerated") {
                        // A generated playback without a video file falls back to the replay page
                        if (info.videoSize != -1L) {
                            playbackItem.playbackUrl = info.videoUrl
                        } else {
                            playbackItem.status = "playbackNotVideo"
                        }
                    }
                    handlePlaybackStatus(tContext, playbackItem)
                } else {
                    // A null or empty list is treated as not generated yet and only shows a toast.
                    playbackItem.status = "playbackNotGenerated"
                    handlePlaybackStatus(tContext, playbackItem)
                }
            } else {
                playbackItem.status = "playbackNotVideo"
                handlePlaybackStatus(tContext, playbackItem)
            }
        }
    }

    fun handlePlaybackStatus(tContext: Context, playbackItem: PlaybackItem) {
        // A status outside these six strings, including null, matches no branch and does nothing.
        when (playbackItem.status) {
            "lessonNotExist" -> {
                Toast.makeText(tContext, "课程不存在", Toast.LENGTH_SHORT).show()
            }
            "playbackSuccessGenerated" -> {
                // This is the videoUrl prePlay stored, or whatever the item already held when
                // called directly.
                val playbackUrl = playbackItem.playbackUrl
                val lessonType = LessonTypeDef.parse2LessonTypeDef(playbackItem.type)
                ARouter.getInstance()
                        .build("/fd_replay/localReplayActivity")
                        .withString("url", playbackUrl)
                        .withInt("lessonType", lessonType)
                        .navigation()
            }
            "lessonNotFinish" -> {
                Toast.makeText(tContext, "课程未结束", Toast.LENGTH_SHORT).show()
            }
            "playbackFailedGenerated" -> {
                Toast.makeText(tContext, "回放生成失败", Toast.LENGTH_SHORT).show()
            }
            "playbackNotVideo" -> {
                // This branch routes with the item's url, not playbackUrl.
                val url = playbackItem.url
                ARouter.getInstance()
                        .build("/fd_replay/replayActivity")
                        .withString("url", url)
                        .withInt("lessonType", LessonTypeDef.parse2LessonTypeDef(playbackItem.type))
                        .navigation()
            }
            "playbackNotGenerated" -> {
                Toast.makeText(tContext, "回放还未生成", Toast.LENGTH_SHORT).show()
            }

        }

    }

    fun openLibVideoPlay(videoUrl: String, title: String) {
        ARouter.getInstance()
                .build("/fd_lesson/libVideoPlayActivity")
                .withString("videoPlayUrl", videoUrl)
                .withString("videoPlayTitle", title)
                .navigation()

    }

    fun openReplay(url: String, lessonType: Int = 2) {
        ARouter.getInstance()
                .build("/fd_replay/replayActivity")
                .withString("url", url)
                .withInt("lessonType", lessonType)
                .navigation()
    }

}
