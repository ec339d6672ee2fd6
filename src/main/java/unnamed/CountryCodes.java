/*
 * Turns free text into a lowercase two-letter country code and holds three lookup tables keyed by
 * those codes. findCountryCode first looks for a flag emoji in the text and keeps its code only if
 * countryNames knows it. Otherwise it returns the code of the first keyword from keywordCodes
 * found in the lower-cased text. countryNames gives a Russian display name for each code, and
 * flagDrawables gives an Android drawable resource id for each code; both are filled with the same
 * 62 codes in the same order. All three maps are built once in the static initializer when the
 * class is first used, so callers need no setup call.
 */
package unnamed;

import com.cynotia.vpn.R;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.collections.builders.MapBuilder;
import kotlin.text.StringsKt;

/**
 * Declared abstract and holding only static members, so it is used as a namespace and is never
 * instantiated.
 */
public abstract class CountryCodes {

    /**
     * Maps each code to its Russian display name. LinkedHashMap keeps the table order for
     * iteration, and findCountryCode uses the key set to accept or reject a code read from a flag
     * emoji.
     */
    public static final LinkedHashMap<String, String> countryNames;

    /**
     * Maps lower-case keywords (English names, Russian word stems and city names) to codes.
     * Insertion order is the search order in findCountryCode, so when a text holds several
     * keywords the earliest entry wins.
     */
    public static final LinkedHashMap<String, String> keywordCodes;

    /**
     * Maps each code to the R.drawable id of its flag image. It is built with Kotlin's MapBuilder
     * rather than a LinkedHashMap, so only the Map type is exposed.
     */
    public static final Map<String, Integer> flagDrawables;

    /**
     * Returns a lowercase two-letter code, or null for null, empty or whitespace-only input. It
     * also returns null when neither the emoji pass nor the keyword pass finds anything.
     */
    public static String findCountryCode(String str) {
        // isBlank is true for empty and whitespace-only strings, which go straight to the final
        // return null.
        if (str != null && !StringsKt.isBlank(str)) {
            // Works on code points rather than chars because each regional indicator symbol lies
            // outside the Basic Multilingual Plane and takes two UTF-16 chars, so indexing chars
            // would split a symbol in half.
            int[] codePointArray = str.codePoints().toArray();
            // Stays null unless an adjacent pair of indicator symbols is found.
            String s = null;
            // Look for two adjacent regional indicator symbols (a flag emoji) and map them to letters a-z
            for (int i = 0, length = codePointArray.length - 1; i < length; ) {
                // The loop bound is length minus one, so index i + 1 read below is always valid;
                // with zero or one code point the body never runs.
                int codePoint = codePointArray[i];
                // Advancing by one rather than two makes the pairs overlap, so a flag is found at
                // any offset: for "x" followed by a flag, the loop checks (x, first symbol) and
                // then (first symbol, second symbol).
                i++;
                int nextCodePoint = codePointArray[i];
                // Both code points must lie in the half-open range 127462 to 127487, which holds
                // 26 values, one per letter.
                if (127462 <= codePoint && codePoint < 127488 && 127462 <= nextCodePoint && nextCodePoint < 127488) {
                    // Subtracting 127365 maps the lowest symbol 127462 to 97, which is 'a'. For
                    // example, 127465 and 127466 become 100 and 101, giving "de".
                    s = "" + (char) (codePoint - 127365) + (char) (nextCodePoint - 127365);
                    // Only the first matching pair is used. Any later flag in the text is ignored,
                    // even when this pair yields a code the table does not know.
                    break;
                }
            }
            // A pair whose code is not a key of countryNames is dropped here, and the keyword pass
            // below decides instead.
            if (s != null && countryNames.containsKey(s))
                return s;

            // Fall back to the first keyword contained in the lower-cased text
            String s2 = str.toLowerCase(Locale.ROOT);
            // The text was lowered with Locale.ROOT so the result does not depend on the device
            // locale. For example, "РИГА" becomes "рига", which matches the lower-case keys.
            for (Map.Entry<String, String> entry : keywordCodes.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Case-sensitive substring test (ignoreCase false), which works only because both
                // the text and the keys are lower case. A keyword matches anywhere, even inside a
                // longer word. For example, "Frankfurt #2" becomes "frankfurt #2", which first
                // matches "frankfurt" and returns "de". Every code this pass returns is also a key
                // of countryNames.
                if (StringsKt.contains(s2, key, false))
                    return value;
            }
            // Reached when none of the keywords occurs in the text.
            return null;
        }
        // Null or blank input.
        return null;
    }

    static {
        // The builder collects all entries first, and flagDrawables is assigned only once every
        // put has run.
        MapBuilder mapBuilder = new MapBuilder();
        // Integer.valueOf boxes the int resource id so it can be stored in the map.
        mapBuilder.put("eu", Integer.valueOf(R.drawable.flag_eu));
        mapBuilder.put("lv", Integer.valueOf(R.drawable.flag_lv));
        mapBuilder.put("lt", Integer.valueOf(R.drawable.flag_lt));
        mapBuilder.put("ee", Integer.valueOf(R.drawable.flag_ee));
        mapBuilder.put("de", Integer.valueOf(R.drawable.flag_de));
        mapBuilder.put("nl", Integer.valueOf(R.drawable.flag_nl));
        mapBuilder.put("fr", Integer.valueOf(R.drawable.flag_fr));
        mapBuilder.put("gb", Integer.valueOf(R.drawable.flag_gb));
        mapBuilder.put("us", Integer.valueOf(R.drawable.flag_us));
        mapBuilder.put("ca", Integer.valueOf(R.drawable.flag_ca));
        mapBuilder.put("se", Integer.valueOf(R.drawable.flag_se));
        mapBuilder.put("fi", Integer.valueOf(R.drawable.flag_fi));
        mapBuilder.put("no", Integer.valueOf(R.drawable.flag_no));
        mapBuilder.put("dk", Integer.valueOf(R.drawable.flag_dk));
        mapBuilder.put("pl", Integer.valueOf(R.drawable.flag_pl));
        mapBuilder.put("cz", Integer.valueOf(R.drawable.flag_cz));
        mapBuilder.put("at", Integer.valueOf(R.drawable.flag_at));
        mapBuilder.put("ch", Integer.valueOf(R.drawable.flag_ch));
        mapBuilder.put("it", Integer.valueOf(R.drawable.flag_it));
        mapBuilder.put("es", Integer.valueOf(R.drawable.flag_es));
        mapBuilder.put("pt", Integer.valueOf(R.drawable.flag_pt));
        mapBuilder.put("ie", Integer.valueOf(R.drawable.flag_ie));
        mapBuilder.put("ru", Integer.valueOf(R.drawable.flag_ru));
        mapBuilder.put("ua", Integer.valueOf(R.drawable.flag_ua));
        mapBuilder.put("by", Integer.valueOf(R.drawable.flag_by));
        mapBuilder.put("kz", Integer.valueOf(R.drawable.flag_kz));
        mapBuilder.put("tr", Integer.valueOf(R.drawable.flag_tr));
        mapBuilder.put("ae", Integer.valueOf(R.drawable.flag_ae));
        mapBuilder.put("sg", Integer.valueOf(R.drawable.flag_sg));
        mapBuilder.put("jp", Integer.valueOf(R.drawable.flag_jp));
        mapBuilder.put("kr", Integer.valueOf(R.drawable.flag_kr));
        mapBuilder.put("hk", Integer.valueOf(R.drawable.flag_hk));
        mapBuilder.put("tw", Integer.valueOf(R.drawable.flag_tw));
        mapBuilder.put("cn", Integer.valueOf(R.drawable.flag_cn));
        mapBuilder.put("in", Integer.valueOf(R.drawable.flag_in));
        mapBuilder.put("id", Integer.valueOf(R.drawable.flag_id));
        mapBuilder.put("th", Integer.valueOf(R.drawable.flag_th));
        mapBuilder.put("vn", Integer.valueOf(R.drawable.flag_vn));
        mapBuilder.put("my", Integer.valueOf(R.drawable.flag_my));
        mapBuilder.put("ph", Integer.valueOf(R.drawable.flag_ph));
        mapBuilder.put("au", Integer.valueOf(R.drawable.flag_au));
        mapBuilder.put("nz", Integer.valueOf(R.drawable.flag_nz));
        mapBuilder.put("br", Integer.valueOf(R.drawable.flag_br));
        mapBuilder.put("ar", Integer.valueOf(R.drawable.flag_ar));
        mapBuilder.put("mx", Integer.valueOf(R.drawable.flag_mx));
        mapBuilder.put("za", Integer.valueOf(R.drawable.flag_za));
        mapBuilder.put("il", Integer.valueOf(R.drawable.flag_il));
        mapBuilder.put("sa", Integer.valueOf(R.drawable.flag_sa));
        mapBuilder.put("qa", Integer.valueOf(R.drawable.flag_qa));
        mapBuilder.put("eg", Integer.valueOf(R.drawable.flag_eg));
        mapBuilder.put("gr", Integer.valueOf(R.drawable.flag_gr));
        mapBuilder.put("ro", Integer.valueOf(R.drawable.flag_ro));
        mapBuilder.put("hu", Integer.valueOf(R.drawable.flag_hu));
        mapBuilder.put("bg", Integer.valueOf(R.drawable.flag_bg));
        mapBuilder.put("rs", Integer.valueOf(R.drawable.flag_rs));
        mapBuilder.put("hr", Integer.valueOf(R.drawable.flag_hr));
        mapBuilder.put("si", Integer.valueOf(R.drawable.flag_si));
        mapBuilder.put("sk", Integer.valueOf(R.drawable.flag_sk));
        mapBuilder.put("md", Integer.valueOf(R.drawable.flag_md));
        mapBuilder.put("ge", Integer.valueOf(R.drawable.flag_ge));
        mapBuilder.put("am", Integer.valueOf(R.drawable.flag_am));
        mapBuilder.put("az", Integer.valueOf(R.drawable.flag_az));
        // build() returns the finished map, and Kotlin's builder turns read-only at that point, so
        // any later put on it would fail.
        flagDrawables = mapBuilder.build();

        // Same codes in the same order as flagDrawables, each paired with a Russian country name.
        Pair[] kotlinPairArray = new Pair[]{
                new Pair("eu", "Европа"),
                new Pair("lv", "Латвия"),
                new Pair("lt", "Литва"),
                new Pair("ee", "Эстония"),
                new Pair("de", "Германия"),
                new Pair("nl", "Нидерланды"),
                new Pair("fr", "Франция"),
                new Pair("gb", "Великобритания"),
                new Pair("us", "США"),
                new Pair("ca", "Канада"),
                new Pair("se", "Швеция"),
                new Pair("fi", "Финляндия"),
                new Pair("no", "Норвегия"),
                new Pair("dk", "Дания"),
                new Pair("pl", "Польша"),
                new Pair("cz", "Чехия"),
                new Pair("at", "Австрия"),
                new Pair("ch", "Швейцария"),
                new Pair("it", "Италия"),
                new Pair("es", "Испания"),
                new Pair("pt", "Португалия"),
                new Pair("ie", "Ирландия"),
                new Pair("ru", "Россия"),
                new Pair("ua", "Украина"),
                new Pair("by", "Беларусь"),
                new Pair("kz", "Казахстан"),
                new Pair("tr", "Турция"),
                new Pair("ae", "ОАЭ"),
                new Pair("sg", "Сингапур"),
                new Pair("jp", "Япония"),
                new Pair("kr", "Южная Корея"),
                new Pair("hk", "Гонконг"),
                new Pair("tw", "Тайвань"),
                new Pair("cn", "Китай"),
                new Pair("in", "Индия"),
                new Pair("id", "Индонезия"),
                new Pair("th", "Таиланд"),
                new Pair("vn", "Вьетнам"),
                new Pair("my", "Малайзия"),
                new Pair("ph", "Филиппины"),
                new Pair("au", "Австралия"),
                new Pair("nz", "Новая Зеландия"),
                new Pair("br", "Бразилия"),
                new Pair("ar", "Аргентина"),
                new Pair("mx", "Мексика"),
                new Pair("za", "ЮАР"),
                new Pair("il", "Израиль"),
                new Pair("sa", "Саудовская Аравия"),
                new Pair("qa", "Катар"),
                new Pair("eg", "Египет"),
                new Pair("gr", "Греция"),
                new Pair("ro", "Румыния"),
                new Pair("hu", "Венгрия"),
                new Pair("bg", "Болгария"),
                new Pair("rs", "Сербия"),
                new Pair("hr", "Хорватия"),
                new Pair("si", "Словения"),
                new Pair("sk", "Словакия"),
                new Pair("md", "Молдова"),
                new Pair("ge", "Грузия"),
                new Pair("am", "Армения"),
                new Pair("az", "Азербайджан"),
        };
        // mapCapacity sizes the hash table so that all of the pairs fit without a resize while
        // they are inserted.
        countryNames = new LinkedHashMap<>(MapsKt.mapCapacity(kotlinPairArray.length));
        // Inserts the pairs in array order, which fixes the iteration order. A repeated key would
        // overwrite the value but keep its first position.
        MapsKt.putAll(countryNames, kotlinPairArray);

        // Array order is the match order in findCountryCode. A short key that occurs inside other
        // keywords must come after them, as the comment on the final entry notes.
        Pair[] kotlinPairArray2 = new Pair[]{
                new Pair("латв", "lv"),
                new Pair("latvia", "lv"),
                new Pair("riga", "lv"),
                new Pair("рига", "lv"),
                new Pair("литв", "lt"),
                new Pair("lithuania", "lt"),
                new Pair("эстон", "ee"),
                new Pair("estonia", "ee"),
                new Pair("tallinn", "ee"),
                new Pair("герман", "de"),
                new Pair("germany", "de"),
                new Pair("deutsch", "de"),
                new Pair("frankfurt", "de"),
                new Pair("франкфурт", "de"),
                new Pair("нидерланд", "nl"),
                new Pair("netherlands", "nl"),
                new Pair("holland", "nl"),
                new Pair("amsterdam", "nl"),
                new Pair("амстердам", "nl"),
                new Pair("франц", "fr"),
                new Pair("france", "fr"),
                new Pair("paris", "fr"),
                new Pair("британ", "gb"),
                new Pair("англи", "gb"),
                new Pair("united kingdom", "gb"),
                new Pair("london", "gb"),
                new Pair("лондон", "gb"),
                new Pair("england", "gb"),
                new Pair("сша", "us"),
                new Pair("америк", "us"),
                new Pair("usa", "us"),
                new Pair("united states", "us"),
                new Pair("new york", "us"),
                new Pair("канад", "ca"),
                new Pair("canada", "ca"),
                new Pair("швеци", "se"),
                new Pair("sweden", "se"),
                new Pair("stockholm", "se"),
                new Pair("финлянд", "fi"),
                new Pair("finland", "fi"),
                new Pair("helsinki", "fi"),
                new Pair("хельсинки", "fi"),
                new Pair("норвег", "no"),
                new Pair("norway", "no"),
                new Pair("дани", "dk"),
                new Pair("denmark", "dk"),
                new Pair("польш", "pl"),
                new Pair("poland", "pl"),
                new Pair("warsaw", "pl"),
                new Pair("чехи", "cz"),
                new Pair("czech", "cz"),
                new Pair("prague", "cz"),
                new Pair("австри", "at"),
                new Pair("austria", "at"),
                new Pair("vienna", "at"),
                new Pair("швейцар", "ch"),
                new Pair("switzerland", "ch"),
                new Pair("zurich", "ch"),
                new Pair("итали", "it"),
                new Pair("italy", "it"),
                new Pair("milan", "it"),
                new Pair("милан", "it"),
                new Pair("испани", "es"),
                new Pair("spain", "es"),
                new Pair("madrid", "es"),
                new Pair("португал", "pt"),
                new Pair("portugal", "pt"),
                new Pair("ирланд", "ie"),
                new Pair("ireland", "ie"),
                new Pair("dublin", "ie"),
                new Pair("росси", "ru"),
                new Pair("russia", "ru"),
                new Pair("moscow", "ru"),
                new Pair("москв", "ru"),
                new Pair("украин", "ua"),
                new Pair("ukraine", "ua"),
                new Pair("kyiv", "ua"),
                new Pair("kiev", "ua"),
                new Pair("белар", "by"),
                new Pair("belarus", "by"),
                new Pair("минск", "by"),
                new Pair("казах", "kz"),
                new Pair("kazakhstan", "kz"),
                new Pair("турц", "tr"),
                new Pair("turkey", "tr"),
                new Pair("istanbul", "tr"),
                new Pair("стамбул", "tr"),
                new Pair("оаэ", "ae"),
                new Pair("эмират", "ae"),
                new Pair("emirates", "ae"),
                new Pair("dubai", "ae"),
                new Pair("дубай", "ae"),
                new Pair("сингап", "sg"),
                new Pair("singapore", "sg"),
                new Pair("япони", "jp"),
                new Pair("japan", "jp"),
                new Pair("tokyo", "jp"),
                new Pair("токио", "jp"),
                new Pair("коре", "kr"),
                new Pair("korea", "kr"),
                new Pair("seoul", "kr"),
                new Pair("гонконг", "hk"),
                new Pair("hong kong", "hk"),
                new Pair("тайван", "tw"),
                new Pair("taiwan", "tw"),
                new Pair("китай", "cn"),
                new Pair("china", "cn"),
                new Pair("инди", "in"),
                new Pair("india", "in"),
                new Pair("mumbai", "in"),
                new Pair("индонез", "id"),
                new Pair("indonesia", "id"),
                new Pair("таиланд", "th"),
                new Pair("thailand", "th"),
                new Pair("вьетнам", "vn"),
                new Pair("vietnam", "vn"),
                new Pair("малайз", "my"),
                new Pair("malaysia", "my"),
                new Pair("филипп", "ph"),
                new Pair("philippines", "ph"),
                new Pair("австрал", "au"),
                new Pair("australia", "au"),
                new Pair("sydney", "au"),
                new Pair("зеланд", "nz"),
                new Pair("zealand", "nz"),
                new Pair("бразил", "br"),
                new Pair("brazil", "br"),
                new Pair("аргентин", "ar"),
                new Pair("argentina", "ar"),
                new Pair("мексик", "mx"),
                new Pair("mexico", "mx"),
                new Pair("юар", "za"),
                new Pair("africa", "za"),
                new Pair("израил", "il"),
                new Pair("israel", "il"),
                new Pair("саудов", "sa"),
                new Pair("saudi", "sa"),
                new Pair("катар", "qa"),
                new Pair("qatar", "qa"),
                new Pair("египет", "eg"),
                new Pair("egypt", "eg"),
                new Pair("греци", "gr"),
                new Pair("greece", "gr"),
                new Pair("румын", "ro"),
                new Pair("romania", "ro"),
                new Pair("венгр", "hu"),
                new Pair("hungary", "hu"),
                new Pair("болгар", "bg"),
                new Pair("bulgaria", "bg"),
                new Pair("серби", "rs"),
                new Pair("serbia", "rs"),
                new Pair("хорват", "hr"),
                new Pair("croatia", "hr"),
                new Pair("словени", "si"),
                new Pair("slovenia", "si"),
                new Pair("словак", "sk"),
                new Pair("slovakia", "sk"),
                new Pair("молдов", "md"),
                new Pair("moldova", "md"),
                new Pair("грузи", "ge"),
                new Pair("georgia", "ge"),
                new Pair("армени", "am"),
                new Pair("armenia", "am"),
                new Pair("азербайдж", "az"),
                new Pair("azerbaijan", "az"),
                // Last: "uk" is also part of other names, such as "ukraine".
                new Pair("uk", "gb"),
        };
        // Sized for the keyword pairs in the same way as countryNames.
        keywordCodes = new LinkedHashMap<>(MapsKt.mapCapacity(kotlinPairArray2.length));
        // Fills keywordCodes in array order, so the "uk" entry is tested after every other
        // keyword, including "ukraine" and "united kingdom".
        MapsKt.putAll(keywordCodes, kotlinPairArray2);
    }
}
