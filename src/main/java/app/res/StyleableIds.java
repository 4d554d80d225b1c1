/*
 * Pairs fifteen small int constants with forty-eight int arrays. The ints are compile-time
 * constants copied into callers, so editing one needs callers rebuilt. The arrays are objects read
 * from this class at run time, so edits to them need no rebuild of callers. Every non-empty array
 * holds strictly ascending values, so in arrays that mix both sizes the eight-digit values always
 * precede the ten-digit ones.
 */
package app.res;

/**
 * 样式属性索引与属性 ID 数组
 *
 */
public final class StyleableIds {
    /**
     * Values run from 0 to 11 and repeat across names: enumValue1 and enumValue4 are both 1, and
     * enumValue2 and enumValue5 are both 2. One name's value therefore says nothing about
     * another's.
     */
    public static final int enumValue1 = 1;

    public static final int enumValue2 = 2;

    /**
     * Shares 0 with enumValue14, so the fifteen names hold only twelve distinct values.
     */
    public static final int enumValue3 = 0;

    public static final int enumValue4 = 1;

    public static final int enumValue5 = 2;

    public static final int enumValue6 = 3;

    public static final int enumValue7 = 4;

    public static final int enumValue8 = 5;

    public static final int enumValue9 = 6;

    /**
     * enumValue10 holds 8 while enumValue11 holds 7, so ascending names do not mean ascending
     * values.
     */
    public static final int enumValue10 = 8;

    public static final int enumValue11 = 7;

    public static final int enumValue12 = 9;

    public static final int enumValue13 = 10;

    public static final int enumValue14 = 0;

    /**
     * 11 is the largest of the ints, one above enumValue13.
     */
    public static final int enumValue15 = 11;

    /**
     * 29 ten-digit entries, five of which (2130903094, 2130903095, 2130903191, 2130903310,
     * 2130903348) reappear in attrIdsE.
     */
    public static final int[] attrIdsA = new int[]{2130903094, 2130903095, 2130903096, 2130903137, 2130903138,
            2130903139, 2130903140, 2130903141, 2130903142, 2130903145, 2130903150, 2130903151, 2130903171,
            2130903191, 2130903192, 2130903199, 2130903200, 2130903201, 2130903206, 2130903209, 2130903240,
            2130903248, 2130903261, 2130903265, 2130903266, 2130903307, 2130903310, 2130903339, 2130903348};

    /**
     * A single entry, also the first value of attrIdsT and attrIdsAc.
     */
    public static final int[] attrIdsB = new int[]{16842931};

    public static final int[] attrIdsC = new int[]{16843071};

    /**
     * Zero-length, so a loop over it does nothing and any index into it throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] attrIdsD = new int[0];

    /**
     * Only 2130903121 is missing from attrIdsA; the other five entries come from it.
     */
    public static final int[] attrIdsE = new int[]{2130903094, 2130903095, 2130903121, 2130903191, 2130903310,
            2130903348};

    public static final int[] attrIdsF = new int[]{2130903173, 2130903207};

    public static final int[] attrIdsG = new int[]{16842994, 2130903108, 2130903109, 2130903229, 2130903230,
            2130903245, 2130903292, 2130903293};

    /**
     * Same six values in the same order as attrIdsAm, but a separate array object, so writing to
     * one leaves the other unchanged.
     */
    public static final int[] attrIdsH = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static final int[] attrIdsI = new int[]{16842960, 16843161};

    public static final int[] attrIdsJ = new int[]{16843161, 16843849, 16843850, 16843851};

    public static final int[] attrIdsK = new int[]{16843033, 2130903302, 2130903337, 2130903338};

    public static final int[] attrIdsL = new int[]{16843074, 2130903334, 2130903335, 2130903336};

    public static final int[] attrIdsM = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};

    /**
     * Contains all four ten-digit values of attrIdsAp: 2130903178, 2130903187, 2130903317 and
     * 2130903328.
     */
    public static final int[] attrIdsN = new int[]{16842804, 2130903089, 2130903090, 2130903091, 2130903092,
            2130903093, 2130903155, 2130903156, 2130903157, 2130903158, 2130903160, 2130903161, 2130903162,
            2130903163, 2130903172, 2130903176, 2130903178, 2130903187, 2130903212, 2130903221, 2130903317,
            2130903328};

    /**
     * The longest array: two eight-digit values, then a long ascending run with gaps, e.g.
     * 2130903052 is followed by 2130903054.
     */
    public static final int[] attrIdsO = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042,
            2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050,
            2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059,
            2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067,
            2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903076, 2130903078, 2130903079,
            2130903080, 2130903081, 2130903088, 2130903100, 2130903101, 2130903102, 2130903103, 2130903104,
            2130903105, 2130903110, 2130903111, 2130903117, 2130903118, 2130903125, 2130903126, 2130903127,
            2130903128, 2130903129, 2130903130, 2130903131, 2130903132, 2130903133, 2130903134, 2130903143,
            2130903147, 2130903148, 2130903149, 2130903152, 2130903154, 2130903165, 2130903166, 2130903168,
            2130903169, 2130903170, 2130903199, 2130903205, 2130903225, 2130903226, 2130903227, 2130903228,
            2130903231, 2130903232, 2130903233, 2130903234, 2130903235, 2130903236, 2130903237, 2130903238,
            2130903239, 2130903256, 2130903257, 2130903258, 2130903260, 2130903262, 2130903270, 2130903271,
            2130903272, 2130903273, 2130903282, 2130903285, 2130903286, 2130903287, 2130903295, 2130903296,
            2130903315, 2130903318, 2130903319, 2130903320, 2130903321, 2130903322, 2130903323, 2130903324,
            2130903325, 2130903326, 2130903327, 2130903349, 2130903350, 2130903351, 2130903352, 2130903374,
            2130903377, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382, 2130903383, 2130903384,
            2130903385, 2130903386};

    public static final int[] attrIdsP = new int[]{2130903082};

    public static final int[] attrIdsQ = new int[]{16843173, 16843551, 16844359, 2130903083, 2130903211};

    public static final int[] attrIdsR = new int[]{16843015, 2130903106, 2130903112, 2130903113};

    public static final int[] attrIdsS = new int[]{2130903210, 2130903304};

    public static final int[] attrIdsT = new int[]{16842931, 2130903214, 2130903215, 2130903216, 2130903217,
            2130903218, 2130903219};

    public static final int[] attrIdsU = new int[]{2130903086, 2130903087, 2130903099, 2130903124, 2130903159,
            2130903189, 2130903294, 2130903330};

    public static final int[] attrIdsV = new int[]{2130903179, 2130903180, 2130903181, 2130903182, 2130903183,
            2130903184, 2130903185};

    public static final int[] attrIdsW = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903177,
            2130903186, 2130903187, 2130903188, 2130903357};

    public static final int[] attrIdsX = new int[]{16842755, 16842960, 16842961};

    /**
     * attrIdsX minus its middle value 16842960; the remaining two keep their order.
     */
    public static final int[] attrIdsY = new int[]{16842755, 16842961};

    public static final int[] attrIdsZ = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] attrIdsAa = new int[]{16843173, 16844052};

    public static final int[] attrIdsAb = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903151,
            2130903153, 2130903243, 2130903290};

    public static final int[] attrIdsAc = new int[]{16842931, 16842996, 16842997, 16843137};

    public static final int[] attrIdsAd = new int[]{16843436, 16843437};

    public static final int[] attrIdsAe = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static final int[] attrIdsAf = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903073,
            2130903074, 2130903084, 2130903136, 2130903202, 2130903203, 2130903250, 2130903289, 2130903353};

    public static final int[] attrIdsAg = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130903263, 2130903305};

    public static final int[] attrIdsAh = new int[]{16843126, 16843465, 2130903251};

    public static final int[] attrIdsAi = new int[]{2130903303};

    public static final int[] attrIdsAj = new int[]{2130903252, 2130903255};

    public static final int[] attrIdsAk = new int[]{16842970, 16843039, 16843296, 16843364, 2130903120, 2130903135,
            2130903146, 2130903190, 2130903204, 2130903213, 2130903267, 2130903268, 2130903280, 2130903281,
            2130903306, 2130903311, 2130903375};

    public static final int[] attrIdsAl = new int[]{16842930, 16843126, 16843131, 16843362, 2130903261};

    public static final int[] attrIdsAm = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * Its only value, 16843161, also appears in attrIdsI and as the first entry of attrIdsJ.
     */
    public static final int[] attrIdsAn = new int[]{16843161};

    public static final int[] attrIdsAo = new int[]{16843044, 16843045, 16843074, 2130903291, 2130903301,
            2130903313, 2130903314, 2130903316, 2130903331, 2130903332, 2130903333, 2130903354, 2130903355,
            2130903356};

    public static final int[] attrIdsAp = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903178, 2130903187, 2130903317,
            2130903328};

    /**
     * Shares the run 2130903137 to 2130903142 with attrIdsA.
     */
    public static final int[] attrIdsAq = new int[]{16842927, 16843072, 2130903107, 2130903122, 2130903123,
            2130903137, 2130903138, 2130903139, 2130903140, 2130903141, 2130903142, 2130903240, 2130903241,
            2130903242, 2130903244, 2130903246, 2130903247, 2130903261, 2130903307, 2130903308, 2130903309,
            2130903339, 2130903340, 2130903341, 2130903342, 2130903343, 2130903344, 2130903345, 2130903346,
            2130903347};

    public static final int[] attrIdsAr = new int[]{16842752, 16842970, 2130903253, 2130903254, 2130903329};

    public static final int[] attrIdsAs = new int[]{16842964, 2130903097, 2130903098};

    public static final int[] attrIdsAt = new int[]{16842960, 16842994, 16842995};

    public static final int[] attrIdsAu = new int[]{2130903358, 2130903359, 2130903360};

    /**
     * Thirteen consecutive values, 2130903361 to 2130903373, directly after attrIdsAu's
     * consecutive 2130903358 to 2130903360.
     */
    public static final int[] attrIdsAv = new int[]{2130903361, 2130903362, 2130903363, 2130903364, 2130903365,
            2130903366, 2130903367, 2130903368, 2130903369, 2130903370, 2130903371, 2130903372, 2130903373};
}
