/*
 * Reads the configured "Attendees" component to decide which profile fields show, and builds the
 * address that profile photos are sent to from the RPC base URL.
 */
package com.dralatix.quickstart.configuration.componentUtility;

import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMListItem;
import com.dralatix.quickstart.configuration.QMSnapBase;
import com.dralatix.quickstart.model.Attendee;

/**
 * What the "Attendees" component's list items say of the attendee fields.
 */
public class AttendeeComponentUtility {

    /**
     * A field shows when the component lists it and does not set its "isVisible" extra to false.
     */
    public static boolean isComponentFieldVisible(Attendee.MY_PROFILE_OPTION_KEY_VIEW_HOLDER_MAP field) {
        QMComponent attendees = QMComponent.getComponentByName(QMComponent.NAMES.ATTENDEES);
        if (attendees != null) {
            for (QMListItem item : attendees.getListItems()) {
                // Compares the list item name with the enum constant's name exactly, e.g.
                // "firstName"; a missing component or an unlisted field hides it.
                if (item.getName().equals(field.name())) {
                    // Only the text "false", in any case, hides a listed field; a missing
                    // "isVisible" extra shows it.
                    return !"false".equalsIgnoreCase(item.getExtras().get("isVisible"));
                }
            }
        }
        return false;
    }

    /**
     * Where a profile photo is posted, beside the JSON-RPC endpoint.
     */
    public static String getPhotoUploadRCPUrl() {
        // Appends the query string to the base URL as it is, with no other change.
        return QMSnapBase.getRpcBaseUrl() + "?upload=photo";
    }
}
