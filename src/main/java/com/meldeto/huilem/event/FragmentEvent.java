/*
 * Defines the event types posted to refresh the class screen, each a small holder whose fields are
 * set once in its constructor and read through getters. Most extend ClassEvent and so carry a
 * class id; the Push variants may add a child id or a new class name, ClassModifyLocal carries
 * only a name, and FragmentRefresh carries nothing, so its type alone is the signal. These are
 * separate types from the same-named classes in MenuEvent, so a subscriber for one never receives
 * the other.
 */
package com.meldeto.huilem.event;

/**
 * 班级界面（fragment）刷新事件（EventBus）
 */
public class FragmentEvent {

    /**
     * Base of the events that carry a class id.
     */
    public static class ClassEvent {
        /**
         * Private with no setter, so a posted event cannot be changed by the subscribers that
         * receive it.
         */
        private String classId;

        public ClassEvent(String classId) {
            this.classId = classId;
        }

        public String getClassId() {
            return classId;
        }
    }

    public static class ClassDeleteLocal extends ClassEvent {
        public ClassDeleteLocal(String classId) {
            super(classId);
        }
    }

    /**
     * Carries only the new name of the class on screen.
     */
    public static class ClassModifyLocal {
        /**
         * Unlike the other class events, no class id is held, so a receiver must already know
         * which class it is showing.
         */
        private String className;

        public ClassModifyLocal(String className) {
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
     * childId may be null.
     */
    public static class ClassJoinedPush extends ClassEvent {
        private String childId;

        public ClassJoinedPush(String classId, String childId) {
            super(classId);
            this.childId = childId;
        }

        public String getChildId() {
            return childId;
        }
    }

    public static class ClassExitPush extends ClassEvent {
        private String childId;

        public ClassExitPush(String classId, String childId) {
            super(classId);
            this.childId = childId;
        }

        public String getChildId() {
            return childId;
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

    public static class FragmentRefresh {
    }
}
