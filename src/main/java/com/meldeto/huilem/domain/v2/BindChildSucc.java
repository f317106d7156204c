/*
 * Push payload that Gson reads into nested static classes: data holds the child id and the
 * parent's pid, mobile, name and relation. Only getters exist, so the object is filled from JSON.
 * data or parent is null when the payload lacks that object, so callers must check before chaining
 * getters.
 */
package com.meldeto.huilem.domain.v2;

/**
 * Push payload bind_child_succ: a parent bound one of our children. No envelope.
 */
public class BindChildSucc {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String child_id;
        private ParentEntity parent;

        public String getChild_id() {
            return child_id;
        }

        public ParentEntity getParent() {
            return parent;
        }

        public static class ParentEntity {

            private String pid;
            private String mobile;
            private String name;
            private String relation;

            public String getPid() {
                return pid;
            }

            public String getMobile() {
                return mobile;
            }

            public String getName() {
                return name;
            }

            public String getRelation() {
                return relation;
            }
        }
    }
}
