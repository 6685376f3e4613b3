/*
 * Checks entity rules that hold without any server: parcel round trips, how Discount reads its
 * fields, Point types, and how request and display values are built. roundTrip is the shared
 * check, and every Parcelable in the file passes through it. The JSON inputs fill nested lists and
 * objects so that each nested Parcelable is also written and read.
 */
package ru.garnetix.migration.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.garnetix.R;
import ru.garnetix.http.json.JSON;
import ru.garnetix.migration.data.network.RetrofitManager;
import ru.garnetix.migration.entity.company.CompanyInfo;
import ru.garnetix.migration.entity.company.Discount;
import ru.garnetix.migration.entity.retrofit.request.ReviewsRequest;
import ru.garnetix.migration.entity.retrofit.response.CompanyShort;
import ru.garnetix.migration.entity.retrofit.response.PointsResponse.Point;
import ru.garnetix.migration.entity.retrofit.response.ReservationResponse;

@RunWith(RobolectricTestRunner.class)
public class EntityRulesTest {
    /** The copy read back must write what p wrote. */
    static <T extends Parcelable> T roundTrip(Parcelable p, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        byte[] written = parcel.marshall();
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel = Parcel.obtain();
        copy.writeToParcel(parcel, 0);
        assertArrayEquals(written, parcel.marshall());
        return copy;
    }

    /**
     * Wraps the map in a JSONObject and the app's JSON reader, as Discount receives server data.
     */
    static Discount discount(Map<String, Object> json) {
        return new Discount(new JSON(new JSONObject(json)));
    }

    @Test
    public void companyInfoAndReservationSurviveAParcel() {
        var gson = RetrofitManager.getInstance().getGson();
        // Every list here has one item, with shares carrying three as its total, so each nested
        // type goes through the parcel at least once.
        roundTrip(gson.fromJson("{links:[{type:vk,value:v}],shares:{total:3,list:[{id:1}]},"
                + "certificates:[{id:2}],group_services:{total:1,list:[{id:g}]},services:{total:1,list:[{id:4}]},"
                + "masters:{total:1,list:[{id:5}]},examples:{total:1,list:[{big:b}]},reviews:{total:1,list:[{id:6}]}}",
                CompanyInfo.class), CompanyInfo.CREATOR);
        roundTrip(gson.fromJson("{record:[1,2],acquiringV2:a,acquiring:b,conditions:[{items:[{title:t,positions:[{line1:l}]}],"
                + "description:d,appointmentId:1}],warning:[{record:1,text:w}]}", ReservationResponse.Data.class),
                ReservationResponse.Data.CREATOR);
    }

    @Test
    public void discountTakesItsCompanyNestedOrFlat() {
        // With a nested company object, the id, name and image come from inside it. The icon gains
        // "?size=r", time_stop becomes "5 May", and a discount_value of 30 shows as "30%" on the
        // yellow background.
        Discount nested = roundTrip(discount(Map.of("discount_value", 30, "icon", "i", "time_stop", "2024-05-05 10:00",
                "company", Map.of("id", 9, "name", "C", "image", "u"))), Discount.CREATOR);
        assertEquals("[9, C, u, i?size=r, 5 May, 30%, true]", Arrays.asList(nested.getCompanyId(), nested.getCompanyName(),
                nested.getCompanyIcon(), nested.getIcon(), nested.getEndDate(), nested.getDiscountText(),
                nested.getBackgroundRes() == R.drawable.background_discount_yellow).toString());
        // Flat company_* keys give the same id, name and image plus street and house. In these
        // cases 50 selects red and 29 selects grey.
        Discount flat = roundTrip(discount(Map.of("discount_value", 50, "company_id", 9, "company_name", "C", "company_image", "u",
                "company_street", "s", "company_house", "h")), Discount.CREATOR);
        assertEquals("[9, C, u, s, h, true, true]", Arrays.asList(flat.getCompanyId(), flat.getCompanyName(), flat.getCompanyIcon(),
                flat.getAddress(), flat.getBackgroundRes() == R.drawable.background_discount_red,
                discount(Map.of("discount_value", 29)).getBackgroundRes() == R.drawable.background_discount_grey).toString());
    }

    @Test
    public void pointsCategoriesAndReviewParameters() {
        // The type string alone decides isCompany and isCity. getPosition returns a LatLng,
        // printed as "lat/lng: (55.75,37.5)".
        Point company = new Point(1, 55.75f, 37.5f, false, "company");
        Point city = new Point(2, 0, 0, false, "city");
        assertEquals("[true, false, true, lat/lng: (55.75,37.5)]", Arrays.asList(company.isCompany(), company.isCity(),
                city.isCity(), company.getPosition()).toString());
        assertEquals("Hair, Nails", new CompanyShort(1, null, "n", new ArrayList<>(Arrays.asList("Hair", "Nails"))).getCategoriesString());
        // ReviewsRequest compares equal to a plain map, with limit and offset turned into strings
        // next to a fixed version.
        assertEquals(Map.of("limit", "20", "offset", "40", "version", "134"), new ReviewsRequest(20, 40));
    }
}
