/*
 * A content object that also reads its "id" and "typeId" attributes from the same XML element.
 */
package com.evrinex.dragonfly.design.model;

import com.evrinex.dragonfly.design.GeometryException;

import org.xml.sax.Attributes;

public class ContentItem extends ContentObject {
    
    private final String typeId;

    public ContentItem(Attributes atts, Room room) throws GeometryException {
        super(atts, room);
        // The id is set only after the parent constructor has finished reading the attributes.
        id = atts.getValue("id");
        typeId = atts.getValue("typeId");
    }

    public String getTypeId() {
        return typeId;
    }
}
