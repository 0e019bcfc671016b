package com.dranebex.ui.repository

import com.dranebex.core.models.chat.KusChatMessage
import com.dranebex.ui.model.KusSplitChatMessage
import com.dranebex.ui.model.asSplitMessage

/**
 * Splits one chat message into display parts with ids "<message id>:<n>". With a template, only
 * the template body is emitted, at index 0. Otherwise text, image and attachment parts share one
 * running index in order. For example, text, an image, more text and two attachments get 0, 1, 2,
 * 3, 4.
 */
internal suspend fun KusUiChatMessageRepositoryImpl.splitMessagesBody(chatMessage: KusChatMessage) =
    mutableListOf<KusSplitChatMessage>().apply {
        // add() returns a non-null Boolean, so the fallback branch runs only when template is
        // null.
        chatMessage.template?.run {
            add(
                getSplitMessage(
                    chatMessage,
                    messageBody,
                    0
                )
            )
        } ?: run {
            var nextIndex = 0
            // A body that is blank after trimming yields no text or image parts, but attachments
            // are still added.
            chatMessage.body
                ?.trim()
                ?.takeIf { it.isNotBlank() }
                ?.run {
                    var lastIndex = 0
                    val len = this.length
                    imageRegex.findAll(this).forEach { matchResult ->
                        if (matchResult.range.first > lastIndex) {
                            getSubstring(
                                this,
                                lastIndex,
                                matchResult.range.first
                            )?.let { substring ->
                                add(
                                    getSplitMessage(
                                        chatMessage,
                                        substring,
                                        nextIndex++
                                    )
                                )
                            }
                        }

                        // If no image URL is extracted, the matched text is still skipped, because
                        // lastIndex moves past it below.
                        getImageSubstring(matchResult.value)?.also { imageUrl ->
                            add(
                                getSplitMessage(
                                    chatMessage,
                                    imageUrl,
                                    nextIndex++,
                                    imageUrl
                                )
                            )
                        }
                        // IntRange.last is inclusive, so +1 resumes right after the match.
                        lastIndex = matchResult.range.last + 1
                    }
                    // Text after the last image match, or the whole body when nothing matched.
                    if (lastIndex < len) {
                        getSubstring(
                            this,
                            lastIndex,
                            len
                        )?.let { substring ->
                            add(
                                getSplitMessage(
                                    chatMessage,
                                    substring,
                                    nextIndex++
                                )
                            )
                        }
                    }
                }
            // Attachments continue numbering after the body parts, so ids stay unique within the
            // message.
            chatMessage.attachments?.forEach { file ->
                add(
                    chatMessage.asSplitMessage(
                        id = "${chatMessage.id}:${nextIndex++}",
                        null,
                        attachment = file,
                        sentByUser = chatMessage.sentByUser
                    )
                )
            }
        }
    }.toList()
