package com.lorvevia.ergedd.statistics;

/**
 * The codes of the statistics reports; each name is the value sent.
 */
public class StatisBusiness {
    public enum Level1 {vm, va, vh}

    public enum Event {v, c, f, vi}

    public enum Action {v, c, f}

    public enum AdType {bd, gdt, csj, dd}

    public enum AdPosition {sp1, vb1, vb2, vp1}
}
