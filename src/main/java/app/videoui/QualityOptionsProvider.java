package app.videoui;

import com.RalveRel.videoplayer.PlayerAct;

public class QualityOptionsProvider implements j.e.b.c.q0.m0.f.d {

    public final PlayerAct activity;

    public QualityOptionsProvider(PlayerAct act){

        activity = act;
    }
        /**
         * Builds a new array of options 0 to 3 on every call, so a caller may change it freely.
         */
        public int[] a() {
            return new int[]{0, 1, 2, 3};
        }
    }
