package com.evrinex.dragonfly.api.keyword;

/**
 * One token of a gallery query, typed by the keyword group it was found in (city, district,
 * community, room type, style...). KeywordManager.parse builds these; the CN persister and the
 * keyword suggestions choose the column to match from the type.
 */
public class Keyword {
    /**
     * Kind of a keyword. eNormalKeyword is free text matched against the design keywords.
     */
    public enum EKeywordType {
        eNormalKeyword,
        eFunctionalRoomKeyword,
        eRoomTypeKeyword,
        eStyleKeyword,
        eCityKeyword,
        eDistrictKeyword,
        eCommunityKeyword,
        eLocaleKeyword
    }

    private String value;
    private String label;
    private EKeywordType type = EKeywordType.eNormalKeyword;

    public Keyword() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public EKeywordType getType() {
        return type;
    }

    public void setType(EKeywordType type) {
        this.type = type;
    }
}
