/*
 * Holds, in the nested TypeName class, one lowercase string per CRDT kind. The counter classes
 * return C_COUNTER, G_COUNTER, LEX_COUNTER and PN_COUNTER from getTypeName, so each of those
 * strings names exactly one counter kind and all of them differ from one another.
 */
package org.syrorio.crdt.basic;

public class Constants {
    public static class TypeName {

        public static final String C_COUNTER = "ccounter";
        public static final String G_COUNTER = "gcounter";
        public static final String LEX_COUNTER = "lexcounter";
        public static final String PN_COUNTER = "pncounter";
        public static final String DW_FLAG = "dwflag";
        public static final String EW_FLAG = "ewflag";
        public static final String OR_MAP = "ormap";
        public static final String LWW_REGISTER = "lwwregister";
        public static final String MV_REGISTER = "mvregister";
        public static final String AW_OR_SET = "aworset";
        public static final String G_SET = "gset";
        public static final String RW_LWW_SET = "rwlwwset";
        public static final String RW_OR_SET = "rworset";
        public static final String TP_SET = "tpset";
    }
}
