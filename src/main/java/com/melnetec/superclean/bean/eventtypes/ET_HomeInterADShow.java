package com.melnetec.superclean.bean.eventtypes;

/** Sticky event: the home screen should show its interstitial. */
public class ET_HomeInterADShow {
}
