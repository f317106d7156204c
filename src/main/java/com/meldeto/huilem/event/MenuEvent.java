/*
 * Defines the event types for the side menu, posted through EventBus: class lifecycle events keyed
 * by class id, red-point events per class, and two id-less ones, MenuRefresh and MenuRedPoint.
 * Fields are set only in constructors and exposed through getters. ClassModifyLocal here carries
 * both the class id and the new name, unlike its counterpart in FragmentEvent, so a receiver can
 * match the entry by id.
 */
package com.meldeto.huilem.event;

/**
 * 侧边菜单事件（EventBus）
 */
public class MenuEvent {

    /**
     * Base of the events that carry a class id.
     */
    public static class ClassEvent {
        private String classId;

        public ClassEvent(String classId) {
            this.classId = classId;
        }

        public String getClassId() {
            return classId;
        }
    }

    public static class ClassCreated extends ClassEvent {
        public ClassCreated(String classId) {
            super(classId);
        }
    }

    public static class ClassDeleteLocal extends ClassEvent {
        public ClassDeleteLocal(String classId) {
            super(classId);
        }
    }

    public static class ClassModifyLocal extends ClassEvent {
        private String className;

        public ClassModifyLocal(String classId, String className) {
            super(classId);
            this.className = className;
        }

        public String getClassName() {
            return className;
        }
    }

    public static class ClassJoinedLocal extends ClassEvent {
        public ClassJoinedLocal(String classId) {
            super(classId);
        }
    }

    public static class ClassExitLocal extends ClassEvent {
        public ClassExitLocal(String classId) {
            super(classId);
        }
    }

    /**
     * Has no fields; its type alone is the signal to refresh.
     */
    public static class MenuRefresh {
    }

    /**
     * This and the two red-point events below differ only in type, so a subscriber picks the case
     * by the class it handles.
     */
    public static class NotiRedPointPush extends ClassEvent {
        public NotiRedPointPush(String classId) {
            super(classId);
        }
    }

    public static class ChatRedPointPush extends ClassEvent {
        public ChatRedPointPush(String classId) {
            super(classId);
        }
    }

    public static class DeleteNotiRedPointPush extends ClassEvent {
        public DeleteNotiRedPointPush(String classId) {
            super(classId);
        }
    }

    public static class ClassModifyPush extends ClassEvent {
        private String className;

        public ClassModifyPush(String classId, String className) {
            super(classId);
            this.className = className;
        }

        public String getClassName() {
            return className;
        }
    }

    public static class ClassDeletePush extends ClassEvent {
        public ClassDeletePush(String classId) {
            super(classId);
        }
    }

    public static class RemoveMemberPush extends ClassEvent {
        public RemoveMemberPush(String classId) {
            super(classId);
        }
    }

    /**
     * 菜单图标：0 无红点，1 有红点
     */
    public static class MenuRedPoint {
        /**
         * Plain int rather than boolean; values other than 0 and 1 are stored as given, since
         * nothing here checks them.
         */
        private int flag;

        public MenuRedPoint(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }
}
