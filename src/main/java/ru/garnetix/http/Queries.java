/*
 * Static builders of request URL strings for the backends whose base addresses come from
 * Api.INSTANCE: legacy booking, chat, login and the garnetix API. Query strings are joined by hand
 * with no URL encoding, so every value must already be fit for a URL. Many methods add the stored
 * session token from Preferences. Some do so only when it is non-null; others always do, and a
 * missing token then appears as the text null.
 */
package ru.garnetix.http;

import java.util.ArrayList;
import java.util.List;

import ru.garnetix.migration.data.Api;
import ru.garnetix.migration.entity.Entry;
import ru.garnetix.migration.entity.MultiEntry;
import ru.garnetix.migration.entity.Service;
import ru.garnetix.preferences.Preferences;

@Deprecated
public final class Queries {

    private Queries() {
    }

    /*---------------------------------------- GARNETIX HTTP QUERIES --------------------------------*/
    public static String getBSWorkers(int companyId) {
        // The token is added only when one is stored; otherwise the bare list URL is returned.
        String url = Api.INSTANCE.getLegacy() + "company/" + companyId + "/masters/";
        if (Preferences.getInstance().getToken() != null) {
            url += "?token=" + Preferences.getInstance().getToken();
        }
        return url;
    }

    /**
     * Takes the token as a parameter instead of reading Preferences; a null token is left off.
     */
    public static String getMasterInfo(int masterId, String token) {
        String url = Api.INSTANCE.getLegacy() + "company/master/" + masterId;
        if (token != null) {
            url += "?token=" + token;
        }
        return url;
    }

    public static String getWorkersSchedule(String date, Entry entry, int companyId, int worker, int share) {
        // Example: company 3, worker 7, services 11 and 12 and share 0 extend the query with
        // &master=7&service[]=11&service[]=12 and nothing more.
        StringBuilder url = new StringBuilder(Api.INSTANCE.getLegacy() + "v1/record/gettimeslist/?" + "company=" + companyId + "&date=" + date);
        ArrayList<Service> servicesList = entry.getServices();
        if (worker != 0) {
            url.append("&master=").append(worker);
        }
        if (!servicesList.isEmpty()) {
            for (Service service : servicesList) {
                url.append("&").append("service[]=").append(service.getId());
            }
        }
        if (share != 0) {
            url.append("&share=").append(share);
        }
        // For an entry that already has an id, each service's time is also sent as sinfo[][time],
        // in the same order as the service[] values.
        if (entry.getId() != 0) {
            for (Service service : servicesList) {
                url.append("&").append("sinfo[][time]=").append(service.getTime());
            }
        }
        return url.toString();
    }

    public static String getDates(MultiEntry multiEntry, int worker, int share) {
        // Only the first entry and its services are used. entry may be null, which the id check
        // below allows for, but getServicesAt(0) must return a non-null list because isEmpty is
        // called on it.
        Entry entry = multiEntry.getEntryAt(0);
        int companyId;
        if (multiEntry.getCompany() != null) {
            companyId = multiEntry.getCompany().getId();
        } else {
            // Without a company, the request is sent with company=0.
            companyId = 0;
        }
        StringBuilder url = new StringBuilder(Api.INSTANCE.getLegacy() + "record/getdays/?company=" + companyId);
        if (worker != 0) {
            url.append("&master=").append(worker);
        }

        ArrayList<Service> servicesList = multiEntry.getServicesAt(0);
        if (!servicesList.isEmpty()) {
            for (Service service : servicesList) {
                url.append("&").append("service[]=").append(service.getId());
            }
        }
        if (share != 0) {
            url.append("&share=").append(share);
        }
        if (entry != null && entry.getId() != 0) {
            for (Service service : servicesList) {
                // The key here is info[][time], whereas getWorkersSchedule uses sinfo[][time].
                url.append("&").append("info[][time]=").append(service.getTime());
            }
        }
        // Always appended, so with no stored token the URL ends in token=null.
        url.append("&token=").append(Preferences.getInstance().getToken());
        return url.toString();
    }




    /*---------------------------------------- CHAT HTTP QUERIES --------------------------------*/



    public static String getDialogData(int companyId, int dialogId, int clientId, boolean users, boolean messages, boolean msg) {
        // The token is always appended here too.
        String url = Api.INSTANCE.getChat() + "dialog/get/?token=" + Preferences.getInstance().getToken();

        // A known dialog is named by its id. Otherwise the request gives the company, the user
        // when clientId is nonzero, and the fixed values concept=support and role=user.
        if (dialogId != 0) {
            url += "&dialog=" + dialogId;
        } else {
            url += "&company=" + companyId;
            if (clientId != 0) {
                url += "&user=" + clientId;
            }
            url += "&concept=support";
            url += "&role=user";
        }

        // Each of the three flags adds its parameter set to 1 only when true; false values are
        // left out rather than sent as 0.
        if (messages) {
            url += "&messages=1";
        }

        if (users) {
            url += "&users=1";
        }

        if (msg) {
            url += "&msg=1";
        }

        return url;
    }

    /**
     * Neither this URL nor the ones below it carry the token; lastId is sent as the last
     * parameter.
     */
    public static String getPastMessages(int dialogId, int lastId) {
        return Api.INSTANCE.getChat() + "dialog/messages/?v=2&dialog=" + dialogId + "&last=" + lastId;
    }

    /**
     * Returns a bare endpoint with no query, so any parameters have to be supplied by the caller.
     */
    public static String sendMessage() {
        return Api.INSTANCE.getChat() + "dialog/message/";
    }

    public static String readMessages() {
        return Api.INSTANCE.getChat() + "dialog/read/";
    }

    public static String getSingleMessage(long id) {
        return Api.INSTANCE.getChat() + "message/get/?id=" + id;
    }

    public static String changeNotify(int dialogId) {
        return Api.INSTANCE.getChat() + "dialog/notify/?dialog=" + dialogId;
    }

    public static String getMessageInfo(long msgId) {
        return Api.INSTANCE.getChat() + "message/readers/?id=" + msgId;
    }

    public static String removeMessage(long id) {
        return Api.INSTANCE.getChat() + "message/remove/?v=2&id=" + id;
    }

    public static String exitDialog(int companyId, int dialogId) {
        return Api.INSTANCE.getChat() + "dialog/exit/?token=" + Preferences.getInstance().getToken() + "&company=" + companyId + "&dialog=" + dialogId;
    }



    /**
     * Built on the login base URL, unlike the other dialog endpoints, which use the chat base.
     */
    public static String addFavourite() {
        return Api.INSTANCE.getLogin() + "dialog/favorite/";
    }

    public static String createDialog() {
        return Api.INSTANCE.getChat() + "dialog/create/";
    }




    /*---------------------------------------- OTHER HTTP QUERIES --------------------------------*/

    public static String clearArchive() {
        return Api.INSTANCE.getLegacy() + "user/archive_clear/?token=" + Preferences.getInstance().getToken();
    }

    public static String servicesInfo() {
        return Api.INSTANCE.getLegacy() + "service/masters_on_services/?token=" + Preferences.getInstance().getToken();
    }

    public static String getMultiDates() {
        return Api.INSTANCE.getLegacy() + "record/multi_gettimeslist/?token=" + Preferences.getInstance().getToken();
    }

    /**
     * A billId of 0 leaves record out: company 4 with bill 0 ends in &company=4&v=3, and bill 9
     * adds &record=9.
     */
    public static String megaReservation(int companyId, long billId) {
        return Api.INSTANCE.getGarnetix() +
                "record/reservation/?token=" + Preferences.getInstance().getToken() +
                "&company=" + companyId +
                "&v=3" +
                (billId == 0 ? "" : "&record=" + billId);
    }


    public static String megaConfirmReservation() {
        return Api.INSTANCE.getLegacy() + "record/multi_reservation_confirm/?token=" + Preferences.getInstance().getToken() + "&v=3";
    }

    public static String megaCancelReservation() {
        return Api.INSTANCE.getLegacy() + "record/multi_reservation_cancel/?token=" + Preferences.getInstance().getToken() + "&v=3";
    }

    public static String megaEditReservation(int companyId, long billId) {
        // Uses the garnetix base, like megaReservation, while confirm and cancel use the legacy
        // base.
        return Api.INSTANCE.getGarnetix() + "record/edit/?token=" + Preferences.getInstance().getToken() + "&company=" + companyId + "&v=3";
    }

    public static String getVersion(int versionCode) {
        // The version code is the only variable part; the device and app values are fixed.
        return Api.INSTANCE.getLegacy() + "office/beauty/version?version=" + versionCode + "&device=android&app=garnetix.mashasasha";
    }

    public static String writing(int dialogId) {
        return Api.INSTANCE.getChat() + "dialog/writing/?dialog=" + dialogId + "&token=" + Preferences.getInstance().getToken();
    }

    public static String serviceInfo() {
        return Api.INSTANCE.getLegacy() + "v1/service/info/";
    }

    public static String examples() {
        // When no token is stored, the token parameter is left off entirely rather than sent as
        // null.
        if (Preferences.getInstance().getToken() == null) {
            return Api.INSTANCE.getLegacy() + "examples/list";
        } else {
            return Api.INSTANCE.getLegacy() + "examples/list?token=" + Preferences.getInstance().getToken();
        }
    }

    public static String like() {
        return Api.INSTANCE.getLegacy() + "examples/favorite?token=" + Preferences.getInstance().getToken();
    }

    /*---------------------------------------- GROUP BOOKING HTTP QUERIES --------------------------------*/
    public static String placeList(int companyId, List<String> days) {
        // Each day adds one booking[] value in list order; an empty list sends only company.
        StringBuilder url = new StringBuilder(Api.INSTANCE.getGarnetix());
        url.append("groupbooking/place_list/?company=").append(companyId);
        for (String day : days) {
            url.append("&booking[]=").append(day);
        }
        return url.toString();
    }

    public static String getServiceBookings(int companyId, String month, String date, ArrayList<String> dayParts, boolean isWeekend, String serviceId) {
        StringBuilder url = new StringBuilder(Api.INSTANCE.getGarnetix());
        url.append("groupbooking/booking_list/?company=").append(companyId);

        // month, date and dayParts are each optional and are skipped when null.
        if (month != null) {
            url.append("&month=").append(month);
        }

        if (date != null) {
            url.append("&date=").append(date);
        }

        if (dayParts != null) {
            for (String dayPart : dayParts) {
                url.append("&day_part[]=").append(dayPart);
            }
        }

        if (isWeekend) {
            // isWeekend adds day numbers 6 and 7 as two day_number[] values.
            url.append("&day_number[]=6&day_number[]=7");
        }

        // Always appended, so a null serviceId gives service=null.
        url.append("&service=").append(serviceId);

        return url.toString();
    }

    public static String getGroupServiceList(int companyId, String month, String date, ArrayList<String> dayParts, boolean isWeekend, int limit, int offset) {
        StringBuilder url = new StringBuilder(Api.INSTANCE.getGarnetix());
        url.append("groupbooking/service_list/?company=").append(companyId);

        if (month != null) {
            url.append("&month=").append(month);
        }

        if (date != null) {
            url.append("&date=").append(date);
        }

        if (dayParts != null) {
            for (String dayPart : dayParts) {
                url.append("&day_part[]=").append(dayPart);
            }
        }

        // The paging values are always sent, even when they are zero.
        url.append("&limit=").append(limit);
        url.append("&offset=").append(offset);

        if (isWeekend) {
            url.append("&day_number[]=6&day_number[]=7");
        }

        return url.toString();
    }

    public static String confirmGroupBooking(int companyId) {
        // Only the company goes in this URL; no token is added.
        return Api.INSTANCE.getGarnetix() + "groupbooking/confirm/?company=" + companyId;
    }
}
