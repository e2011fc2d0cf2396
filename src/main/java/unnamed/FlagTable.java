/*
 * Holds 192 public int fields, all starting at zero, and an array of twelve handler objects that
 * the constructor builds according to the kind byte. Every handler gets this table as its first
 * constructor argument, so each holds a reference to the same table. Kind 1 builds StepHandler
 * instances and any other kind builds TableAction instances, with the same slot layout in both
 * arrays.
 */
package unnamed;

public final class FlagTable {
    /**
     * Fields are grouped by letter. A to J and every lowercase letter carry a bare name plus
     * suffixes 0, 1 and 2, while K to Z carry only a bare name plus 0 and 1.
     */
    public int flagA;
    public int flagA0;
    public int flagA1;
    public int flagA2;
    public int flagB;
    public int flagB0;
    public int flagB1;
    public int flagB2;
    public int flagC;
    public int flagC0;
    public int flagC1;
    public int flagC2;
    public int flagD;
    public int flagD0;
    public int flagD1;
    public int flagD2;
    public int flagE;
    public int flagE0;
    public int flagE1;
    public int flagE2;
    public int flagF;
    public int flagF0;
    public int flagF1;
    public int flagF2;
    public int flagG;
    public int flagG0;
    public int flagG1;
    public int flagG2;
    public int flagH;
    public int flagH0;
    public int flagH1;
    public int flagH2;
    public int flagI;
    public int flagI0;
    public int flagI1;
    public int flagI2;
    public int flagJ;
    public int flagJ0;
    public int flagJ1;
    public int flagJ2;
    public int flagK;
    public int flagK0;
    public int flagK1;
    public int flagL;
    public int flagL0;
    public int flagL1;
    public int flagM;
    public int flagM0;
    public int flagM1;
    public int flagN;
    public int flagN0;
    public int flagN1;
    public int flagO;
    public int flagO0;
    public int flagO1;
    public int flagP;
    public int flagP0;
    public int flagP1;
    public int flagQ;
    public int flagQ0;
    public int flagQ1;
    public int flagR;
    public int flagR0;
    public int flagR1;
    public int flagS;
    public int flagS0;
    public int flagS1;
    public int flagT;
    public int flagT0;
    public int flagT1;
    public int flagU;
    public int flagU0;
    public int flagU1;
    public int flagV;
    public int flagV0;
    public int flagV1;
    public int flagW;
    public int flagW0;
    public int flagW1;
    public int flagX;
    public int flagX0;
    public int flagX1;
    public int flagY;
    public int flagY0;
    public int flagY1;
    public int flagZ;
    public int flagZ0;
    public int flagZ1;
    public int flaga;
    public int flaga0;
    public int flaga1;
    public int flaga2;
    public int flagb;
    public int flagb0;
    public int flagb1;
    public int flagb2;
    public int flagc;
    public int flagc0;
    public int flagc1;
    public int flagc2;
    public int flagd;
    public int flagd0;
    public int flagd1;
    public int flagd2;
    public int flage;
    public int flage0;
    public int flage1;
    public int flage2;
    public int flagf;
    public int flagf0;
    public int flagf1;
    public int flagf2;
    public int flagg;
    public int flagg0;
    public int flagg1;
    public int flagg2;
    public int flagh;
    public int flagh0;
    public int flagh1;
    public int flagh2;
    public int flagi;
    public int flagi0;
    public int flagi1;
    public int flagi2;
    public int flagj;
    public int flagj0;
    public int flagj1;
    public int flagj2;
    public int flagk;
    public int flagk0;
    public int flagk1;
    public int flagk2;
    public int flagl;
    public int flagl0;
    public int flagl1;
    public int flagl2;
    public int flagm;
    public int flagm0;
    public int flagm1;
    public int flagm2;
    public int flagn;
    public int flagn0;
    public int flagn1;
    public int flagn2;
    public int flago;
    public int flago0;
    public int flago1;
    public int flago2;
    public int flagp;
    public int flagp0;
    public int flagp1;
    public int flagp2;
    public int flagq;
    public int flagq0;
    public int flagq1;
    public int flagq2;
    public int flagr;
    public int flagr0;
    public int flagr1;
    public int flagr2;
    public int flags;
    public int flags0;
    public int flags1;
    public int flags2;
    public int flagt;
    public int flagt0;
    public int flagt1;
    public int flagt2;
    public int flagu;
    public int flagu0;
    public int flagu1;
    public int flagu2;
    public int flagv;
    public int flagv0;
    public int flagv1;
    public int flagv2;
    public int flagw;
    public int flagw0;
    public int flagw1;
    public int flagw2;
    public int flagx;
    public int flagx0;
    public int flagx1;
    public int flagx2;
    public int flagy;
    public int flagy0;
    public int flagy1;
    public int flagy2;
    public int flagz;
    public int flagz0;
    public int flagz1;
    public int flagz2;
    /**
     * Declared as Object[] but filled with a StepHandler[] or TableAction[] array, so storing an
     * element of another type into it later throws ArrayStoreException.
     */
    public final Object[] handlers;

    /**
     * The table passes itself to each handler before handlers is assigned. Handler constructors
     * therefore see a table whose handlers field is still null and whose int fields are still
     * zero.
     */
    public FlagTable(byte kind) {
        switch (kind) {
            // Slots 0 and 8 hold the paired class with bytes 0 and 1, and slots 9 and 10 hold the
            // mirrored class with bytes 1 and 0. The other eight slots hold one instance each of
            // distinct classes with their own byte codes.
            case 1:
                this.handlers = new StepHandler[]{
                        new PairedStep(this, (byte) 0),
                        new IndexedCallback(this, (byte) 14),
                        new SwitchRunnable(this, (byte) 9),
                        new SelectorTask(this, (byte) 12),
                        new ModeHandler(this, (byte) 9),
                        new VariantCallback(this, (byte) 15),
                        new CaseAction(this, (byte) 13),
                        new BranchTask(this, (byte) 9),
                        new PairedStep(this, (byte) 1),
                        new MirroredStep(this, (byte) 1),
                        new MirroredStep(this, (byte) 0),
                        new TypedCallback(this, (byte) 15),
                };
                break;
            // Any byte other than 1, including 0 and negative values, selects the TableAction set.
            default:
                // Mirrors the kind 1 slots one for one, with PairedAction and MirroredAction in
                // place of PairedStep and MirroredStep.
                this.handlers = new TableAction[]{
                        new PairedAction(this, (byte) 0),
                        new ProgressListener2(this, (byte) 25),
                        new KindListener(this, (byte) 26),
                        new ChoiceHandler(this, (byte) 24),
                        new ToolbarMenuListener(this, (byte) 27),
                        new ForgotPasswordListener(this, (byte) 26),
                        new UrlHandler(this, (byte) 24),
                        new MultiTypeHolder(this, (byte) 28),
                        new PairedAction(this, (byte) 1),
                        new MirroredAction(this, (byte) 1),
                        new MirroredAction(this, (byte) 0),
                        new ResultCallback2(this, (byte) 28),
                };
                break;
        }
    }
}
