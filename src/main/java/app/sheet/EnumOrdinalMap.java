/*
 * Maps each EntryKind ordinal to a case number: the nine listed constants get 1 through 9 in
 * order, and any other ordinal stays 0.
 */
package app.sheet;

public final class EnumOrdinalMap
{
    public static final int[] ordinalMap;
    
    static {
        ordinalMap = new int[EntryKind.values().length];
        // Each store sits in its own try, so a constant absent at run time raises NoSuchFieldError
        // only for that slot, which stays 0, while the other stores still run.
        try {
            EnumOrdinalMap.ordinalMap[EntryKind.FIRST.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            EnumOrdinalMap.ordinalMap[EntryKind.SECOND.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            EnumOrdinalMap.ordinalMap[EntryKind.THIRD.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            EnumOrdinalMap.ordinalMap[EntryKind.FOURTH.ordinal()] = 4;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            EnumOrdinalMap.ordinalMap[EntryKind.FIFTH.ordinal()] = 5;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            EnumOrdinalMap.ordinalMap[EntryKind.SIXTH.ordinal()] = 6;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            EnumOrdinalMap.ordinalMap[EntryKind.SEVENTH.ordinal()] = 7;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            EnumOrdinalMap.ordinalMap[EntryKind.EIGHTH.ordinal()] = 8;
        }
        catch (NoSuchFieldError ignored) {}
        try {
            EnumOrdinalMap.ordinalMap[EntryKind.NINTH.ordinal()] = 9;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
