package com.ralrevia.sdk;

import android.util.Log;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.message.TIMManagerExt;
import com.tencent.imsdk.friendship.TIMFriend;
import com.tencent.imsdk.friendship.TIMFriendResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * ImSdk操作类
 * */
public class ImSDK {

    public static String Tag = "ImSDKBridge";

    public static TIMMessageListener timMessageListener = null;

    public ImSDK() {

    }

    /**
     * Matches the type name case-insensitively, so "group", "GROUP" and "Group" all give Group.
     * Any other text, including an empty string, maps to Invalid instead of throwing. A null
     * argument throws NullPointerException.
     */
    private static TIMConversationType GetConversationType(String type) {
        if (type.compareToIgnoreCase("Group") == 0) {
            return TIMConversationType.Group;
        } else if (type.compareToIgnoreCase("C2C") == 0) {
            return TIMConversationType.C2C;
        } else if (type.compareToIgnoreCase("System") == 0) {
            return TIMConversationType.System;
        } else {
            return TIMConversationType.Invalid;
        }
    }

    private static String GetConversationTypeString(TIMConversationType timConversationType) {
        // Produces the enum constant name, so the strings handed to callbacks read like "Group" or
        // "C2C" and can be passed back into GetConversationType.
        return timConversationType.toString();
    }

    /**
     * Payload handed to MessageCallback and ConversationCallback. For group tips, text holds the
     * tips type name and user holds the first affected member.
     */
    public static class Message {
        public Message(String text, String sender) {
            this.text       = text;             // 消息文本
            this.sender     = sender;           // 消息发送者
            this.isSystem   = false;            // 该消息是否为系统消息（目前用于群系统消息）
        }

        /**
         * For system messages sender is always empty, and user may be null when the tip lists no
         * members.
         */
        public Message(String text, String user, boolean isSystem) {
            this.text       = text;             // 消息文本
            this.sender     = "";               // 群系统消息没有消息发送者
            this.user       = user;             // 执行该群系统消息所表明操作（如加入群组、退出群组）的用户
            this.isSystem   = isSystem;         // 该消息是否为系统消息（目前用于群系统消息）
        }

        String  text;
        String  sender;
        boolean isSystem;
        String  user;
    };

    /**
     * Mutable holder filled by GetLastMessage. The defaults of "" and 0 stand when a conversation
     * has no last message.
     */
    static class LastMessage {
        String  lastMessage     = "";
        String  sender          = "";
        long    time            = 0;
    };

    /**
     * 初始化SDK
     * @param SdkAppId IM应用id
     * @param accountType 账号类型（未使用）
     */
    public static void InitSDK(String SdkAppId, String accountType) {
        TIMManager timManager = TIMManager.getInstance();
        // Throws NumberFormatException if SdkAppId is not a decimal int. accountType is never
        // read.
        TIMSdkConfig config = new TIMSdkConfig(Integer.parseInt(SdkAppId))
                .enableLogPrint(true)
                .setLogLevel(5);
        // Requires SDKPlugin.mainActivity to be set first; otherwise this throws
        // NullPointerException.
        timManager.init(SDKPlugin.mainActivity.getApplicationContext(), config);
        TIMUserConfig userConfig = new TIMUserConfig();
        timManager.setUserConfig(userConfig);
    }

    /**
     * 注册接收消息回调
     * @param callback 收到消息处理回调
     */
    public static void RegisterNewMessageEvent(MessageCallback callback) {
        // The listener captures callback, so the null check runs on every delivery rather than once
        // at registration.
        TIMMessageListener timMessageListener = new TIMMessageListener(){
            public boolean onNewMessages(List<TIMMessage> timMessages) {
                if (callback != null) {
                    ParseMessage(timMessages, callback);
                }
                // Returning false lets other registered listeners still receive the same messages.
                return false; //返回 false 消息将继续通知
            }
        };
        // Only the newest listener is remembered, so the earlier one is removed first.
        RemoveMessageListener();
        TIMManager.getInstance().addMessageListener(timMessageListener);
        ImSDK.timMessageListener = timMessageListener;
    }

    /**
     * 移除已注册的消息监听
     */
    public static void RemoveMessageListener() {
        // Clearing the field makes a second call a no-op.
        if (timMessageListener != null) {
            TIMManager.getInstance().removeMessageListener(timMessageListener);
            timMessageListener = null;
        }
    }

    /**
     * 登入IM服务器
     * @param account 账号名
     * @param usersig 密钥
     * @param callBack 登入回调
     */
    public static void Login(String account, String usersig, TIMCallBack callBack) {
        TIMManager.getInstance().login(
                account,
                usersig,
                callBack);
    }

    /**
     * 注销IM服务器
     */
    public static void Logout() {
        TIMManager timManager = TIMManager.getInstance();
        // Both results are ignored, so callers get no notice of when logout finishes or whether it
        // failed.
        timManager.logout(
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
    }

    /**
     * 发送消息
     * @param receiver 接收者
     * @param message 消息
     * @param type 消息类别(群/C2C/系统)
     */
    public static void SendMessage(String receiver, String type, String message, final MessageCallback callback) {
        Log.d(Tag, String.format("SendMessage: receiver is %s, type is %s, message is %s", receiver, type, message));
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(message);

        TIMMessage timMessage = new TIMMessage();
        //添加文本内容
        timMessage.addElement(textElem);

        // An unrecognised type gives TIMConversationType.Invalid here, and sending is still
        // attempted.
        TIMConversation tIMConversation = TIMManager.getInstance().getConversation(GetConversationType(type), receiver);

        //发送消息
        tIMConversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                Log.i(Tag, "Send message failed. " + code + ": " + desc);
            }

            @Override
            public void onSuccess(final TIMMessage message) {
                Log.i(Tag, "Send message success. " + message);
                // A C2C send stops here. Only group sends go on to the membership check below.
                if (type.compareToIgnoreCase("C2C") == 0) {
                    return;
                }
                TIMValueCallBack<List<TIMGroupBaseInfo>> _getGroupListCallback = new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
                    @Override
                    public void onSuccess(List<TIMGroupBaseInfo> infos) {
                        Log.d(Tag, "get group list succ");
                        boolean isInGroup = false;
                        Iterator iterator = infos.iterator();
                        while(iterator.hasNext()) {
                            TIMGroupBaseInfo baseInfo = (TIMGroupBaseInfo)iterator.next();
                            Log.d(Tag, "group id: " + baseInfo.getGroupId() + " group name: " + baseInfo.getGroupName() + " group type: " + baseInfo.getGroupType() + "receiver is " + receiver + "info.getGroupId().compareToIgnoreCase(receiver) is " + baseInfo.getGroupId().compareToIgnoreCase(receiver));
                            // Group ids are compared case-insensitively against receiver.
                            if (baseInfo.getGroupId().compareToIgnoreCase(receiver) == 0) {
                                isInGroup = true;
                                break;
                            }
                        }

                        // 不在该群内时，将已发送的消息直接回传
                        if (!isInGroup) {
                            List<TIMMessage> timMessages = new ArrayList<TIMMessage>();
                            timMessages.add(message);
                            // callback is not null-checked here, but ParseMessage checks it before
                            // each call.
                            ParseMessage(timMessages, callback);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // On failure the echo is skipped entirely, so a non-member gets no copy.
                        Log.e(Tag, "get group list failed: " + i + " " + s);
                    }
                };
                TIMGroupManager.getInstance().getGroupList(_getGroupListCallback);
            }
        });
    }

    /**
     * 消息回调定义
     */
    public interface MessageCallback {
        /**
         * 消息回调函数
         * @param receiver 接收者
         * @param type 消息类别
         * @param sender 消息发送者
         * @param message 消息
         * @param time 时间
         */
        void callback(String receiver, String type, String sender, Message message, long time);
    }

    /**
     * 解析消息
     */
    private static void ParseMessage(List<TIMMessage> timMessages, MessageCallback callback) {
        Log.d(Tag, "ParseMessage: messages count is " + timMessages.size());
        for (TIMMessage msg : timMessages) {
            TIMConversation tIMConversation = msg.getConversation();

            // 可能存在一条消息中有多个element的情况
            for (int i = 0; i < msg.getElementCount(); ++i) {
                TIMElem _elem = msg.getElement(i);

                TIMElemType _type = _elem.getType();
                if (_type == TIMElemType.Text) {
                    TIMTextElem elem = (TIMTextElem) _elem;
                    if (callback != null) {
                        callback.callback(tIMConversation.getPeer(), tIMConversation.getType().toString(), msg.getSender(), new Message(elem.getText(), msg.getSender()), msg.timestamp());
                    }
                } else if (_type == TIMElemType.Image) {
                    // Image elements are cast but nothing is passed to the callback for them.
                    TIMImageElem elem = (TIMImageElem) _elem;
                    // TODO: 图片信息回传
                } else if (_type == TIMElemType.GroupTips) {
                    TIMGroupTipsElem elem = (TIMGroupTipsElem) _elem;
                    //type包括：
                    // TIMGroupTipsType.JOIN – 加入群组
                    // TIMGroupTipsType.QUIT – 退出群组
                    // TIMGroupTipsType.KICK – 踢出群组
                    // TIMGroupTipsType.SET_ADMIN – 设置管理员
                    // TIMGroupTipsType.CANCEL_ADMIN – 取消管理员
                    TIMGroupTipsType type = elem.getTipsType();

                    // 执行该操作的member
                    List<String> members = elem.getUserList();

                    if (callback != null) {
                        callback.callback(tIMConversation.getPeer(), tIMConversation.getType().toString(), msg.getSender(),
                                new Message(type.name(), (members == null || members.isEmpty() ? null : members.get(0)), true), msg.timestamp());
                    }
                } else {
                    Log.i(Tag, "Receive unknown message, type is " + _type.name());
                }
            }
        }
    }

    /**
     * 获取会话数
     * @return 返回会话数
     */
    public long GetConversationCount() {
        return TIMManagerExt.getInstance().getConversationCount();
    }

    /**
     * 将消息的第一条文本内容、发送者和时间填入message
     * @param msg 消息
     * @param message 用于保存结果
     */
    private static void GetLastMessage(TIMMessage msg, LastMessage message) {
        // A null msg leaves the holder untouched, so its earlier values remain.
        if (msg != null) {
            message.time = msg.timestamp();
            // Stops at the first Text element. If there is none, lastMessage ends as "" and sender
            // is still set from msg.
            for (int i = 0; i < msg.getElementCount(); ++i) {
                TIMElem _elem = msg.getElement(i);
                TIMElemType _type = _elem.getType();
                if (_type == TIMElemType.Text) {
                    TIMTextElem textElem = (TIMTextElem) _elem;
                    message.lastMessage = textElem.getText();
                    message.sender = msg.getSender();
                    break;
                } else {
                    message.lastMessage = "";
                    message.sender = msg.getSender();
                }
            }
        }
    }

    /**
     * 获取群会话
     * @param receiver 接收者
     * @param type 类别（未使用）
     */
    public static void GetConversation(String receiver, String type, ConversationCallback callback) {
        // Always opens a Group conversation; the type argument is ignored.
        TIMConversation tIMConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, receiver);

        if (callback != null) {
            LastMessage lastMessage = new LastMessage();
            GetLastMessage(tIMConversation.getLastMsg(), lastMessage);
            // The unread count is narrowed from long to int.
            callback.callback(tIMConversation.getPeer(), tIMConversation.getType().toString(), new ImSDK.Message(lastMessage.lastMessage, lastMessage.sender), (int) tIMConversation.getUnreadMessageNum(), lastMessage.time);
        }
    }

    /**
     * 删除消息
     * @param receiver 接收对象
     * @param type 类别
     * @param deleteConversation 为true时删除会话及其本地消息，否则只删除本地消息
     */
    public static void DeleteMessage(String receiver, String type, boolean deleteConversation) {
        if (!deleteConversation) {
            DeleteLocalMessage(receiver, type, null);
        } else {
            DeleteConversationAndMessages(receiver, type);
        }
    }

    /**
     * 删除会话
     * @param receiver 接收者
     * @param type 类别
     */
    public static void DeleteConversation(String receiver, String type) {
        TIMConversationType _type = GetConversationType(type);
        TIMManager.getInstance().deleteConversation(_type, receiver);
    }

    /**
     * 删除会话及其本地消息
     * @param receiver 接收者
     * @param type 类别
     */
    public static void DeleteConversationAndMessages(String receiver, String type) {
        TIMConversationType _type = GetConversationType(type);
        TIMManager.getInstance().deleteConversationAndLocalMsgs(_type, receiver);
    }

    /**
     * 删除本地消息，有回调
     * @param receiver 接收者
     * @param type 会话类别
     */
    public static void DeleteLocalMessage(String receiver, String type, TIMCallBack callback) {
        TIMConversation tIMConversation = TIMManager.getInstance().getConversation(GetConversationType(type), receiver);

        // A no-op callback is supplied, presumably because deleteLocalMessage expects a non-null
        // one.
        if (callback == null) {
            callback = new TIMCallBack() {
                public void onSuccess() {

                }

                public void onError(int code, String desc) {

                }
            };
        }
        tIMConversation.deleteLocalMessage(callback);
    }

    /**
     * 回调定义，用于上层接收所有会话
     */
    public interface ConversationCallback {
        /**
         *
         * @param receiver 接收者
         * @param conversationType 会话类别
         * @param message 消息
         * @param unreadNum 未读消息数量
         * @param time 时间
         */
        void callback(String receiver, String conversationType, ImSDK.Message message, int unreadNum, long time);
    }

    /**
     * 获取会话列表
     * @param callback 会话返回
     */
    public static void GetConversationList(ConversationCallback callback) {
        List tIMConversationList = TIMManager.getInstance().getConversationList();
        Log.d(Tag, "GetConversationList: conversationList count is " + tIMConversationList.size());
        Iterator iterator = tIMConversationList.iterator();
        while(iterator.hasNext()) {
            TIMConversation tIMConversation = (TIMConversation) iterator.next();
            Log.d(Tag, "GetConversationList: conversation is " + tIMConversation.getPeer().toString());
            if (callback != null) {
                // A new holder for each conversation, so one without a last message reports the defaults.
                LastMessage lastMessage = new LastMessage();
                GetLastMessage(tIMConversation.getLastMsg(), lastMessage);
                callback.callback(tIMConversation.getPeer(), ImSDK.GetConversationTypeString(tIMConversation.getType()), new ImSDK.Message(lastMessage.lastMessage, lastMessage.sender), (int) tIMConversation.getUnreadMessageNum(), lastMessage.time);
            }
        }
    }

    /**
     * 获取消息
     * @param receiver 接收者
     * @param type 会话类别
     * @param count 消息拉取的数量
     * @param needLast 是否需要返回最后一条消息
     * @param callback 消息返回回调
     */
    public static void GetMessage(String receiver, String type, int count, int needLast, final MessageCallback callback) {
        TIMConversation tIMConversation = TIMManager.getInstance().getConversation(GetConversationType(type), receiver);

        Log.d(Tag, "GetMessage: receiver is " + receiver + " type is " + type + " count is " + count + " needLast is " + needLast);
        // A null anchor message starts fetching from the newest message. needLast is only logged.
        tIMConversation.getMessage(count, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                Log.i(Tag, desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> timMessages) {
                Log.i(Tag, "GetMessage : onSuccess, timMessages size is " + timMessages.size());
                ParseMessage(timMessages, callback);
            }
        });
    }

    /**
     * 设置会话已读回执
     * @param receiver 接收者
     * @param type 会话类别
     */
    public static void SetReadMessage(String receiver, String type) {
        TIMConversation tIMConversation = TIMManager.getInstance().getConversation(GetConversationType(type), receiver);
        // Passing null for both the message and the callback marks the whole conversation read and
        // ignores the result.
        tIMConversation.setReadMessage(null, null);
    }

    /***
     * 获取未读消息数
     * @param receiver 接收者
     * @param type 会话类别
     * @return 该会话的未读消息数量
     */
    public static int GetUnReadMessageNum(String receiver, String type) {
        TIMConversation tIMConversation = TIMManager.getInstance().getConversation(GetConversationType(type), receiver);
        return (int) tIMConversation.getUnreadMessageNum();
    }

    /**
     * 获取除系统会话外所有会话的未读消息总数
     * @return 返回未读消息总和
     */
    public static int GetUnReadMessageTotalNum() {
        int num = 0;
        TIMConversation tIMConversation;
        List tIMConversationList = TIMManager.getInstance().getConversationList();
        Iterator iterator = tIMConversationList.iterator();
        while(iterator.hasNext()) {
            tIMConversation = (TIMConversation) iterator.next();
            // 系统会话不计入
            if (tIMConversation.getType().compareTo(TIMConversationType.System) == 0) {
                continue;
            } else {
                num += (int) tIMConversation.getUnreadMessageNum();
            }
        }

        return num;
    }

    /**
     * 加入群
     * @param groupId 群id号
     */
    public static void JoinGroup(String groupId) {
        // Passes null as the application reason.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, null, new TIMCallBack() {
            public void onSuccess() {
                Log.i(Tag, "Join group success.");
            }

            public void onError(int i, String s) {
                Log.i(Tag, "Join group failed. " + s);
            }
        });
    }

    /**
     * 添加黑名单
     * @param identifier 被添加用户的标识
     */
    public static void AddBlackList(String identifier) {
        List<String> identifiers = Arrays.asList(identifier);
        TIMFriendshipManager.getInstance().addBlackList(identifiers, new TIMValueCallBack<List<TIMFriendResult>>() {
            public void onSuccess(List<TIMFriendResult> results) {
                Log.i(Tag, "Add BlackList success.");
            }

            public void onError(int i, String s) {
                Log.i(Tag, "Add BlackList failed. " + s);
            }
        });
    }

    /**
     * 删除黑名单
     * @param identifier 被删除用户的标识
     */
    public static void DelBlackList(String identifier) {
        List<String> identifiers =  Arrays.asList(identifier);
        TIMFriendshipManager.getInstance().deleteBlackList(identifiers, new TIMValueCallBack<List<TIMFriendResult>>() {
            public void onSuccess(List<TIMFriendResult> results) {
                Log.i(Tag, "Del BlackList success.");
            }

            public void onError(int i, String s) {
                Log.i(Tag, "Del BlackList failed. " + s);
            }
        });
    }

    /**
     * 判断是否在黑名单内
     * @param identifier 指定用户标识
     */
    public static void IsInBlackList(final String identifier, final TIMCallBack succ, final TIMCallBack fail) {
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            public void onSuccess(List<TIMFriend> friends) {
                Log.i(Tag, "Get BlackList successed. ");
                boolean succFlag = false;
                for (int i = 0; i < friends.size(); i++) {
                    String friendIdentifier = friends.get(i).getIdentifier();
                    // Null-safe equality, so a null identifier matches only a friend whose
                    // identifier is also null.
                    if (identifier == null ? friendIdentifier == null : identifier.equals(friendIdentifier)) {
                        succFlag = true;
                        break;
                    }
                }

                // The outcome is reported through onSuccess of one of two callbacks. Both must be
                // non-null. If fetching the list fails, fail's onError is called.
                if (succFlag) succ.onSuccess();
                else fail.onSuccess();

            }

            public void onError(int i, String s) {
                Log.i(Tag, "Get BlackList failed. " + s);
                fail.onError(i, s);
            }
        });

    }
}
