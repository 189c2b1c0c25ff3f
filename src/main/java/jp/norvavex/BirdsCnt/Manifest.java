package jp.norvavex.BirdsCnt;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Custom C2D_MESSAGE permission name, prefixed with the app's package name.
         */
        public static final String C2D_MESSAGE="jp.norvavex.BirdsCnt.permission.C2D_MESSAGE";
    }
}
