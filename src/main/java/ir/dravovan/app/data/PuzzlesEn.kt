/*
 * Holds fixed English-language game content in memory: themed puzzle categories with their target
 * words, a separate pool of bonus words, stickers, and three rivals with their banter lines.
 * Nothing here reads storage, and every value is exposed through read-only List or Map types. The
 * only outside dependency is R, which supplies the rivals' avatar drawables, so renaming one of
 * those drawables stops this file compiling. All words are upper-case ASCII, so a case-sensitive
 * comparison matches only upper-case input.
 */
package ir.dravovan.app.data

import ir.dravovan.app.R

/**
 * This is a Kotlin object, so its content is built once on first access and every caller shares
 * it. The upper-case property names look like constants but are ordinary vals of list and map
 * type, not const.
 */
object PuzzlesEn {
    /**
     * There are six categories of seven words each, 42 target words in all. Every word is three to
     * six letters long, with TEA, CUP and FIG at the short end and SHIRAZ, TEHRAN, TABRIZ, KASHAN,
     * NOUGAT and SHIELD at the long end. The ids all start with en- and differ from one another.
     * The list order is fixed, so index 0 is always the tea-house category.
     */
    val PUZZLES: List<PuzzleCategory> = listOf(
        PuzzleCategory(
            "en-teahouse", "Persian Tea House",
            listOf("TEA", "SUGAR", "CUP", "TRAY", "BRASS", "STEAM", "MINT"),
        ),
        PuzzleCategory(
            "en-cities", "Iranian Cities",
            listOf("SHIRAZ", "YAZD", "TEHRAN", "RASHT", "TABRIZ", "KASHAN", "SARI"),
        ),
        PuzzleCategory(
            "en-garden", "Persian Garden Fruits",
            listOf("FIG", "DATE", "PEAR", "PLUM", "MELON", "BERRY", "GRAPE"),
        ),
        PuzzleCategory(
            "en-spices", "Silk Road Spices",
            listOf("ROSE", "SUMAC", "CUMIN", "LIME", "THYME", "ANISE", "SALT"),
        ),
        PuzzleCategory(
            "en-legends", "Ancient Legends",
            listOf("CROWN", "HERO", "BIRD", "FLAME", "SWORD", "SHIELD", "MYTH"),
        ),
        PuzzleCategory(
            "en-sweets", "Bazaar Sweets",
            listOf("HONEY", "CAKE", "NOUGAT", "NUTS", "CREAM", "TART", "SYRUP"),
        ),
    )

    /**
     * Three-letter words come first in mostly alphabetical order, though ART comes before ACE.
     * After them come 24 longer words of four to six letters, ending with STONE. None of the 42
     * category words above appears in this pool. Because this is a List and not a Set, a contains
     * check scans it entry by entry.
     */
    val BONUS_WORDS: List<String> = listOf(
        "ART", "ACE", "AGE", "AIR", "ANT", "ARC", "ARM", "ASH", "ASK", "ATE", "BAD", "BAG", "BAR", "BAT",
        "BAY", "BED", "BEE", "BET", "BIG", "BIN", "BIT", "BOW", "BOX", "BOY", "BUD", "BUG", "BUN", "BUS",
        "BUT", "BUY", "CAB", "CAN", "CAP", "CAR", "CAT", "COB", "COD", "COT", "COW", "CRY", "CUB", "CUT",
        "DAD", "DAM", "DAY", "DEN", "DEW", "DIG", "DIM", "DIP", "DOG", "DOT", "DRY", "DUB", "DUG", "EAR",
        "EAT", "EEL", "EGG", "END", "ERA", "EVE", "EYE", "FAN", "FAR", "FAT", "FED", "FEE", "FEW", "FIN",
        "FIR", "FIT", "FIX", "FLY", "FOG", "FOR", "FOX", "FRY", "FUN", "FUR", "GAP", "GAS", "GEL", "GEM",
        "GET", "GIG", "GIN", "GOD", "GOT", "GUM", "GUN", "GUT", "GUY", "GYM", "HAD", "HAM", "HAS", "HAT",
        "HAY", "HEN", "HER", "HID", "HIM", "HIP", "HIS", "HIT", "HOG", "HOP", "HOT", "HOW", "HUB", "HUG",
        "HUM", "HUT", "ICE", "ICY", "ILL", "INK", "INN", "ION", "IRE", "IVY", "JAM", "JAR", "JAW", "JAY",
        "JET", "JIG", "JOB", "JOG", "JOY", "JUG", "KEG", "KEY", "KID", "KIN", "KIT", "LAB", "LAD", "LAG",
        "LAP", "LAW", "LAX", "LAY", "LEA", "LED", "LEG", "LET", "LID", "LIE", "LIP", "LIT", "LOG", "LOT",
        "LOW", "LUG", "MAD", "MAN", "MAP", "MAR", "MAT", "MAW", "MAX", "MAY", "MEN", "MET", "MID", "MIX",
        "MOB", "MOD", "MOM", "MOP", "MUD", "MUG", "NAB", "NAG", "NAP", "NET", "NEW", "NIB", "NIL", "NIP",
        "NIT", "NOD", "NOR", "NOT", "NOW", "NUN", "OAK", "OAR", "OAT", "ODD", "ODE", "OFF", "OFT", "OIL",
        "OLD", "ONE", "OPT", "ORB", "ORE", "OUR", "OUT", "OVA", "OWE", "OWL", "OWN", "PAD", "PAL", "PAN",
        "PAP", "PAR", "PAT", "PAW", "PAY", "PEA", "PEG", "PEN", "PEP", "PER", "PET", "PEW", "PIE", "PIG",
        "PIN", "PIT", "PLY", "POD", "POP", "POT", "POW", "PRO", "PRY", "PUB", "PUG", "PUN", "PUP", "PUS",
        "PUT", "RAG", "RAM", "RAN", "RAP", "RAT", "RAW", "RAY", "RED", "REF", "RIB", "RID", "RIG", "RIM",
        "RIP", "ROB", "ROD", "ROE", "ROT", "ROW", "RUB", "RUG", "RUM", "RUN", "RUT", "RYE", "SAC", "SAD",
        "SAG", "SAP", "SAT", "SAW", "SAY", "SEA", "SET", "SEW", "SHE", "SHY", "SIN", "SIP", "SIR", "SIS",
        "SIT", "SIX", "SKI", "SKY", "SLY", "SOB", "SOD", "SON", "SOP", "SOW", "SOY", "SPA", "SPY", "STY",
        "SUB", "SUE", "SUM", "SUN", "SUP", "TAB", "TAD", "TAG", "TAN", "TAP", "TAR", "TAT", "TAX", "TEN",
        "THE", "THY", "TIC", "TIE", "TIN", "TIP", "TOE", "TON", "TOO", "TOP", "TOT", "TOW", "TOY", "TRY",
        "TUB", "TUG", "TWO", "URN", "USE", "VAN", "VAT", "VET", "VEX", "VIA", "VIE", "VOW", "WAD", "WAG",
        "WAN", "WAR", "WAS", "WAX", "WAY", "WEB", "WED", "WEE", "WET", "WHO", "WHY", "WIG", "WIN", "WIT",
        "WOE", "WOK", "WON", "WOO", "WOW", "WRY", "YAK", "YAM", "YAP", "YAW", "YEA", "YES", "YET", "YEW",
        "YIN", "YOU", "ZAP", "ZEN", "ZIG", "ZIP", "ZIT", "ZOO",
        "STAR", "SAND", "GOLD", "RING", "KING", "SONG", "WIND", "RAIN", "SNOW", "LEAF", "TREE",
        "MOON", "LAMP", "CARD", "DICE", "GAME", "WORD", "TILE", "SILK", "SPICE", "GARDEN", "PALACE", "BREAD", "STONE",
    )

    /**
     * Four StickerItem entries are built from positional constructor arguments: a lower-case key,
     * a short English phrase and a single emoji. The keys tea, bluff, wow and pour are all
     * different.
     */
    val STICKERS: List<StickerItem> = listOf(
        StickerItem("tea", "Cheers!", "🍵"),
        StickerItem("bluff", "Nice try!", "😏"),
        StickerItem("wow", "What a word!", "🔥"),
        StickerItem("pour", "More tea?", "🫖"),
    )

    /**
     * The map is keyed by RivalId and has three entries. Each RivalInfo repeats its own key in its
     * id field, and nothing here checks that the two agree, so keep them equal when adding or
     * editing a rival. If a key were listed twice, mapOf would keep only the last pair. Difficulty
     * is free text (Easy, Medium, Hard), not a typed value. Every RivalBanter fills all six
     * categories (start, word, steal, power, win, lose) with exactly two English lines.
     */
    val RIVALS: Map<RivalId, RivalInfo> = mapOf(
        RivalId.SHAYAN to RivalInfo(
            id = RivalId.SHAYAN,
            name = "Agha Shayan",
            title = "Playful Tea-House Regular",
            difficulty = "Easy",
            avatarRes = R.drawable.avatar_shayan,
            banter = RivalBanter(
                start = listOf("Grab a fresh cup of tea—let the duel begin!", "I promise to go easy... maybe!"),
                word = listOf("Check that out! Just warming up!", "Sweet as a sugar cube!"),
                steal = listOf("Sorry friend, that tile is mine now!", "Haha! Snatched it!"),
                power = listOf("Samovar locked! Hands off my turf!", "Tea steam got in your eyes!"),
                win = listOf("Rematch? My tea is still hot!", "Luck smiled on me today!"),
                lose = listOf("Well played! Tea is on me next round!", "Okay, you earned that victory!"),
            ),
        ),
        RivalId.NILOOFAR to RivalInfo(
            id = RivalId.NILOOFAR,
            name = "Niloofar",
            title = "Crossword & Wordplay Ace",
            difficulty = "Medium",
            avatarRes = R.drawable.avatar_niloofar,
            banter = RivalBanter(
                start = listOf("Stay sharp—I spot hidden words fast!", "Let us see who owns this copper tray!"),
                word = listOf("Clean path, points for me!", "Spotted that one right away!"),
                steal = listOf("Thanks for building the bridge—mine now!", "Turquoise turns to ruby!"),
                power = listOf("Teapot locked! Find another route!", "A little steam slows you down!"),
                win = listOf("Fun match, though the tray stays mine!", "Sharpen your vocabulary and come back!"),
                lose = listOf("Bravo! Your speed and aim are impressive!", "You caught me off guard—nicely done!"),
            ),
        ),
        RivalId.MIRZA to RivalInfo(
            id = RivalId.MIRZA,
            name = "Ostad Mirza",
            title = "Grandmaster of Letters",
            difficulty = "Hard",
            avatarRes = R.drawable.avatar_mirza,
            banter = RivalBanter(
                start = listOf("Young challenger, I have played on this tray for decades!", "Step up—watch your tiles closely!"),
                word = listOf("Steeped to perfection, like Lahijan tea!", "A classic strike!"),
                steal = listOf("Experience wins territory every time!", "Leave the board to the master!"),
                power = listOf("Mirza's lock cannot be broken!", "Let the tea mist cloud your sight!"),
                win = listOf("A few more lessons at the tea house, perhaps?", "Take a sugar cube and try again!"),
                lose = listOf("Magnificent! A worthy successor indeed!", "I tip my felt hat to your wit!"),
            ),
        ),
    )
}
