/*
 * Shows a scrollable list of places, each with a flag, a country or region name and a fixed GMT
 * offset, and returns the tapped place to the activity that started it. Two parallel arrays hold
 * the data: row i of the list uses the flag at index i and the three strings at the same index.
 * LocationAdapter creates LocationHolder rows and binds each to an index. A tap on a row ends the
 * activity with RESULT_OK and an Intent carrying that row's place and offset. The back image ends
 * it with RESULT_CANCELED and no data.
 */
package solrario.malaysia.worldclockwidget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class LocationPicker extends AppCompatActivity {

    /**
     * Flag drawables in list order. The entry at index i must belong to the place at
     * locationdata[i], because bind and getItemCount both index by the same position. Some flags
     * repeat, such as the Russia and Canada entries, so adding or removing a place means changing
     * both arrays at the same index.
     */
    int[] locationflag = new int[]{R.drawable.z_american_samoa, R.drawable.z_usa, R.drawable.z_french_polynesia, R.drawable.z_french_polynesia, R.drawable.z_french_polynesia, R.drawable.z_usa, R.drawable.z_canada, R.drawable.z_usa, R.drawable.z_mexico, R.drawable.z_canada, R.drawable.z_usa, R.drawable.z_usa, R.drawable.z_mexico, R.drawable.z_canada, R.drawable.z_canada, R.drawable.z_usa, R.drawable.z_mexico, R.drawable.z_guatemala, R.drawable.z_el_salvador, R.drawable.z_belize, R.drawable.z_honduras, R.drawable.z_nicaragua, R.drawable.z_canada, R.drawable.z_usa, R.drawable.z_bahamas, R.drawable.z_cuba, R.drawable.z_jamaica, R.drawable.z_panama, R.drawable.z_haiti, R.drawable.z_colombia, R.drawable.z_ecuador, R.drawable.z_peru, R.drawable.z_canada, R.drawable.z_turks_and_caicos, R.drawable.z_dominican_republic, R.drawable.z_venezuela, R.drawable.z_guyana, R.drawable.z_bolivia, R.drawable.z_paraguay, R.drawable.z_chile, R.drawable.z_canada, R.drawable.z_greenland, R.drawable.z_suriname, R.drawable.z_french_guiana, R.drawable.z_brazil, R.drawable.z_uruguay, R.drawable.z_argentina, R.drawable.z_sgssi, R.drawable.z_greenland, R.drawable.z_portugal, R.drawable.z_iceland, R.drawable.z_ireland, R.drawable.z_uk, R.drawable.z_portugal, R.drawable.z_morocco, R.drawable.z_western_sahara, R.drawable.z_mauritania, R.drawable.z_mali, R.drawable.z_senegal, R.drawable.z_gambia, R.drawable.z_guinea_bissau, R.drawable.z_guinea, R.drawable.z_sierra_leone, R.drawable.z_liberia, R.drawable.z_ivory_coast, R.drawable.z_ghana, R.drawable.z_burkina_faso, R.drawable.z_togo, R.drawable.z_norway, R.drawable.z_sweden, R.drawable.z_denmark, R.drawable.z_poland, R.drawable.z_germany, R.drawable.z_netherlands, R.drawable.z_belgium, R.drawable.z_france, R.drawable.z_luxembourg, R.drawable.z_switzerland, R.drawable.z_italy, R.drawable.z_slovenia, R.drawable.z_austria, R.drawable.z_czech_republic, R.drawable.z_slovakia, R.drawable.z_hungary, R.drawable.z_croatia, R.drawable.z_serbia, R.drawable.z_bosnia_and_herzegovina, R.drawable.z_montenegro, R.drawable.z_kosovo, R.drawable.z_macedonia, R.drawable.z_albania, R.drawable.z_tunisia, R.drawable.z_algeria, R.drawable.z_niger, R.drawable.z_chad, R.drawable.z_nigeria, R.drawable.z_cameroon, R.drawable.z_central_african_republic, R.drawable.z_equatorial_guinea, R.drawable.z_sao_tome_and_principe, R.drawable.z_gabon, R.drawable.z_congo, R.drawable.z_democratic_republic_of_the_congo, R.drawable.z_angola, R.drawable.z_russia, R.drawable.z_finland, R.drawable.z_estonia, R.drawable.z_latvia, R.drawable.z_lithuania, R.drawable.z_ukraine, R.drawable.z_moldova, R.drawable.z_romania, R.drawable.z_bulgaria, R.drawable.z_greece, R.drawable.z_syria, R.drawable.z_lebanon, R.drawable.z_state_of_palestine, R.drawable.z_israel, R.drawable.z_jordan, R.drawable.z_libya, R.drawable.z_egypt, R.drawable.z_sudan, R.drawable.z_rwanda, R.drawable.z_burundi, R.drawable.z_democratic_republic_of_the_congo, R.drawable.z_zambia, R.drawable.z_malawi, R.drawable.z_mozambique, R.drawable.z_zimbabwe, R.drawable.z_botswana, R.drawable.z_namibia, R.drawable.z_swaziland, R.drawable.z_lesotho, R.drawable.z_south_africa, R.drawable.z_russia, R.drawable.z_belarus, R.drawable.z_turkey, R.drawable.z_iraq, R.drawable.z_kuwait, R.drawable.z_saudi_arabia, R.drawable.z_bahrain, R.drawable.z_qatar, R.drawable.z_yemen, R.drawable.z_eritrea, R.drawable.z_djibouti, R.drawable.z_ethiopia, R.drawable.z_south_sudan, R.drawable.z_somalia, R.drawable.z_uganda, R.drawable.z_kenya, R.drawable.z_tanzania, R.drawable.z_madagascar, R.drawable.z_iran, R.drawable.z_russia, R.drawable.z_georgia, R.drawable.z_armenia, R.drawable.z_azerbaijan, R.drawable.z_united_arab_emirates, R.drawable.z_oman, R.drawable.z_france, R.drawable.z_mauritius, R.drawable.z_afghanistan, R.drawable.z_russia, R.drawable.z_kazakhstan, R.drawable.z_uzbekistan, R.drawable.z_turkmenistan, R.drawable.z_tajikistan, R.drawable.z_pakistan, R.drawable.z_maldives, R.drawable.z_india, R.drawable.z_sri_lanka, R.drawable.z_india, R.drawable.z_nepal, R.drawable.z_russia, R.drawable.z_kazakhstan, R.drawable.z_kyrgyzstan, R.drawable.z_bhutan, R.drawable.z_bangladesh, R.drawable.z_myanmar, R.drawable.z_russia, R.drawable.z_mongolia, R.drawable.z_laos, R.drawable.z_vietnam, R.drawable.z_cambodia, R.drawable.z_thailand, R.drawable.z_indonesia, R.drawable.z_australia, R.drawable.z_russia, R.drawable.z_mongolia, R.drawable.z_china, R.drawable.z_hong_kong, R.drawable.z_macau, R.drawable.z_taiwan, R.drawable.z_philippines, R.drawable.z_malaysia, R.drawable.z_singapore, R.drawable.z_indonesia, R.drawable.z_australia, R.drawable.z_russia, R.drawable.z_north_korea, R.drawable.z_south_korea, R.drawable.z_japan, R.drawable.z_indonesia, R.drawable.z_australia, R.drawable.z_russia, R.drawable.z_papua_new_guinea, R.drawable.z_australia, R.drawable.z_russia, R.drawable.z_russia, R.drawable.z_australia, R.drawable.z_russia, R.drawable.z_new_zealand, R.drawable.z_kiribati, R.drawable.z_new_zealand, R.drawable.z_tonga, R.drawable.z_kiribati, R.drawable.z_kiribati, R.drawable.z_samoa};
    /**
     * Each row is {place, country or region, offset}. The list runs from "GMT-11:00" at index 0 to
     * "GMT+14:00" at the end. The offsets use the GMT±hh:mm shape that java.util.TimeZone accepts
     * as a custom ID; for example, "GMT+05:45" is 5 hours 45 minutes east. Only columns 0 and 2
     * leave this activity; column 1 is only displayed.
     */
    String[][] locationdata = new String[][]{{"Pago Pago", "American Samoa", "GMT-11:00"}, {"Honolulu", "Hawaii", "GMT-10:00"}, {"Pape'ete", "French Polynesia", "GMT-10:00"}, {"Marquesas Islands", "French Polynesia", "GMT-09:30"}, {"Mangareva", "French Polynesia", "GMT-09:00"}, {"Anchorage", "USA", "GMT-09:00"}, {"Vancouver", "Canada", "GMT-08:00"}, {"California", "USA", "GMT-08:00"}, {"Tijuana", "Mexico", "GMT-08:00"}, {"Edmonton", "Canada", "GMT-07:00"}, {"Phoenix", "USA", "GMT-07:00"}, {"Denver", "USA", "GMT-07:00"}, {"La Paz", "Mexico", "GMT-07:00"}, {"Regina", "Canada", "GMT-06:00"}, {"Winnipeg", "Canada", "GMT-06:00"}, {"Chicago", "USA", "GMT-06:00"}, {"Mexico City", "Mexico", "GMT-06:00"}, {"Guatemala City", "Guatemala", "GMT-06:00"}, {"San Salvador", "El Salvador", "GMT-06:00"}, {"Belmopan", "Belize", "GMT-06:00"}, {"Tegucigalpa", "Honduras", "GMT-06:00"}, {"Managua", "Nicaragua", "GMT-06:00"}, {"Ottawa", "Canada", "GMT-05:00"}, {"Washington DC", "USA", "GMT-05:00"}, {"Nassau", "Bahamas", "GMT-05:00"}, {"Havana", "Cuba", "GMT-05:00"}, {"Kingston", "Jamaica", "GMT-05:00"}, {"Panama City", "Panama", "GMT-05:00"}, {"Port-au-Prince", "Haiti", "GMT-05:00"}, {"Bogotá", "Colombia", "GMT-05:00"}, {"Quito", "Ecuador", "GMT-05:00"}, {"Lima", "Peru", "GMT-05:00"}, {"Halifax", "Canada", "GMT-04:00"}, {"Cockburn Town", "Turks and Caicos Islands", "GMT-04:00"}, {"Santo Domingo", "Dominican Republic", "GMT-04:00"}, {"Caracas", "Venezuela", "GMT-04:00"}, {"Georgetown", "Guyana", "GMT-04:00"}, {"Sucre", "Bolivia", "GMT-04:00"}, {"Asunción", "Paraguay", "GMT-04:00"}, {"Santiago", "Chile", "GMT-04:00"}, {"Newfoundland", "Canada", "GMT-03:30"}, {"Nuuk", "Greenland", "GMT-03:00"}, {"Paramaribo", "Suriname", "GMT-03:00"}, {"Cayenne", "French Guiana", "GMT-03:00"}, {"Brasília", "Brazil", "GMT-03:00"}, {"Montevideo", "Uruguay", "GMT-03:00"}, {"Buenos Aires", "Argentina", "GMT-03:00"}, {"King Edward Point", "SGSSI", "GMT-02:00"}, {"Scoresbysund", "Greenland", "GMT-01:00"}, {"Azores", "Portugal", "GMT-01:00"}, {"Reykjavik", "Iceland", "GMT+00:00"}, {"Dublin", "Ireland", "GMT+00:00"}, {"London", "UK", "GMT+00:00"}, {"Lisbon", "Portugal", "GMT+00:00"}, {"Rabat", "Morocco", "GMT+00:00"}, {"El-Aaiún", "Western Sahara", "GMT+00:00"}, {"Nouakchott", "Mauritania", "GMT+00:00"}, {"Bamako", "Mali", "GMT+00:00"}, {"Dakar", "Senegal", "GMT+00:00"}, {"Banjul", "Gambia", "GMT+00:00"}, {"Bissau", "Guinea-Bissau", "GMT+00:00"}, {"Conakry", "Guinea", "GMT+00:00"}, {"Freetown", "Sierra Leone", "GMT+00:00"}, {"Monrovia", "Liberia", "GMT+00:00"}, {"Yamoussoukro", "Côte d’Ivoire", "GMT+00:00"}, {"Accra", "Ghana", "GMT+00:00"}, {"Ouagadougou", "Burkina Faso", "GMT+00:00"}, {"Lomé", "Togo", "GMT+00:00"}, {"Oslo", "Norway", "GMT+01:00"}, {"Stockholm", "Sweden", "GMT+01:00"}, {"Copenhagen", "Denmark", "GMT+01:00"}, {"Warsaw", "Poland", "GMT+01:00"}, {"Berlin", "Germany", "GMT+01:00"}, {"Amsterdam", "Netherlands", "GMT+01:00"}, {"Brussels", "Belgium", "GMT+01:00"}, {"Paris", "France", "GMT+01:00"}, {"Luxembourg City", "Luxembourg", "GMT+01:00"}, {"Bern", "Switzerland", "GMT+01:00"}, {"Rome", "Italy", "GMT+01:00"}, {"Ljubljana", "Slovenia", "GMT+01:00"}, {"Vienna", "Austria", "GMT+01:00"}, {"Prague", "Czech Republic", "GMT+01:00"}, {"Bratislava", "Slovakia", "GMT+01:00"}, {"Budapest", "Hungary", "GMT+01:00"}, {"Zagreb", "Croatia", "GMT+01:00"}, {"Belgrade", "Serbia", "GMT+01:00"}, {"Sarajevo", "Bosnia and Herzegovina", "GMT+01:00"}, {"Podgorica", "Montenegro", "GMT+01:00"}, {"Pristina", "Kosovo", "GMT+01:00"}, {"Skopje", "Macedonia", "GMT+01:00"}, {"Tirana", "Albania", "GMT+01:00"}, {"Tunis", "Tunisia", "GMT+01:00"}, {"Algiers", "Algeria", "GMT+01:00"}, {"Niamey", "Niger", "GMT+01:00"}, {"N'Djamena", "Chad", "GMT+01:00"}, {"Abuja", "Nigeria", "GMT+01:00"}, {"Yaoundé", "Cameroon", "GMT+01:00"}, {"Bangui", "Central African Republic", "GMT+01:00"}, {"Malabo", "Equatorial Guinea", "GMT+01:00"}, {"São Tomé", "São Tomé and Príncipe", "GMT+01:00"}, {"Libreville", "Gabon", "GMT+01:00"}, {"Brazzaville", "Congo", "GMT+01:00"}, {"Kinshasa", "Democratic Republic of the Congo", "GMT+01:00"}, {"Luanda", "Angola", "GMT+01:00"}, {"Kaliningrad", "Russia", "GMT+02:00"}, {"Helsinki", "Finland", "GMT+02:00"}, {"Tallinn", "Estonia", "GMT+02:00"}, {"Riga", "Latvia", "GMT+02:00"}, {"Vilnius", "Lithuania", "GMT+02:00"}, {"Kiev", "Ukraine", "GMT+02:00"}, {"Chișinău", "Moldova", "GMT+02:00"}, {"Bucharest", "Romania", "GMT+02:00"}, {"Sofia", "Bulgaria", "GMT+02:00"}, {"Athens", "Greece", "GMT+02:00"}, {"Damascus", "Syria", "GMT+02:00"}, {"Beirut", "Lebanon", "GMT+02:00"}, {"Ramallah", "Palestine", "GMT+02:00"}, {"Jerusalem", "Israel", "GMT+02:00"}, {"Amman", "Jordan", "GMT+02:00"}, {"Tripoli", "Libya", "GMT+02:00"}, {"Cairo", "Egypt", "GMT+02:00"}, {"Khartoum", "Sudan", "GMT+02:00"}, {"Kigali", "Rwanda", "GMT+02:00"}, {"Bujumbura", "Burundi", "GMT+02:00"}, {"Lubumbashi", "Democratic Republic of the Congo", "GMT+02:00"}, {"Lusaka", "Zambia", "GMT+02:00"}, {"Lilongwe", "Malawi", "GMT+02:00"}, {"Maputo", "Mozambique", "GMT+02:00"}, {"Harare", "Zimbabwe", "GMT+02:00"}, {"Gaborone", "Botswana", "GMT+02:00"}, {"Windhoek", "Namibia", "GMT+02:00"}, {"Mbabane", "Swaziland", "GMT+02:00"}, {"Maseru", "Lesotho", "GMT+02:00"}, {"Cape Town", "South Africa", "GMT+02:00"}, {"Moscow", "Russia", "GMT+03:00"}, {"Minsk", "Belarus", "GMT+03:00"}, {"Ankara", "Turkey", "GMT+03:00"}, {"Baghdad", "Iraq", "GMT+03:00"}, {"Kuwait City", "Kuwait", "GMT+03:00"}, {"Riyadh", "Saudi Arabia", "GMT+03:00"}, {"Manama", "Bahrain", "GMT+03:00"}, {"Doha", "Qatar", "GMT+03:00"}, {"Sana'a", "Yemen", "GMT+03:00"}, {"Asmara", "Eritrea", "GMT+03:00"}, {"Djibouti", "Djibouti", "GMT+03:00"}, {"Addis Ababa", "Ethiopia", "GMT+03:00"}, {"Juba", "South Sudan", "GMT+03:00"}, {"Mogadishu", "Somalia", "GMT+03:00"}, {"Kampala", "Uganda", "GMT+03:00"}, {"Nairobi", "Kenya", "GMT+03:00"}, {"Dodoma", "Tanzania", "GMT+03:00"}, {"Antananarivo", "Madagascar", "GMT+03:00"}, {"Tehran", "Iran", "GMT+03:30"}, {"Samara", "Russia", "GMT+04:00"}, {"Tbilisi", "Georgia", "GMT+04:00"}, {"Yerevan", "Armenia", "GMT+04:00"}, {"Baku", "Azerbaijan", "GMT+04:00"}, {"Abu Dhabi", "United Arab Emirates", "GMT+04:00"}, {"Muscat", "Oman", "GMT+04:00"}, {"Réunion Island", "France", "GMT+04:00"}, {"Port Louis", "Mauritius", "GMT+04:00"}, {"Kabul", "Afghanistan", "GMT+04:30"}, {"Yekaterinburg", "Russia", "GMT+05:00"}, {"Aktobe", "Kazakhstan", "GMT+05:00"}, {"Tashkent", "Uzbekistan", "GMT+05:00"}, {"Ashgabat", "Turkmenistan", "GMT+05:00"}, {"Dushanbe", "Tajikistan", "GMT+05:00"}, {"Islamabad", "Pakistan", "GMT+05:00"}, {"Malé", "Maldives", "GMT+05:00"}, {"New Delhi", "India", "GMT+05:30"}, {"Colombo", "Sri Lanka", "GMT+05:30"}, {"Port Blair", "Andaman and Nicobar Islands", "GMT+05:30"}, {"Kathmandu", "Nepal", "GMT+05:45"}, {"Omsk", "Russia", "GMT+06:00"}, {"Astana", "Kazakhstan", "GMT+06:00"}, {"Bishkek", "Kyrgyzstan", "GMT+06:00"}, {"Thimphu", "Bhutan", "GMT+06:00"}, {"Dhaka", "Bangladesh", "GMT+06:00"}, {"Naypyidaw", "Myanmar", "GMT+06:30"}, {"Novosibirsk", "Russia", "GMT+07:00"}, {"Khovd", "Mongolia", "GMT+07:00"}, {"Vientiane", "Laos", "GMT+07:00"}, {"Hanoi", "Vietnam", "GMT+07:00"}, {"Phnom Penh", "Cambodia", "GMT+07:00"}, {"Bangkok", "Thailand", "GMT+07:00"}, {"Jakarta", "Indonesia", "GMT+07:00"}, {"Christmas Island", "Australia", "GMT+07:00"}, {"Irkutsk", "Russia", "GMT+08:00"}, {"Ulaanbaatar", "Mongolia", "GMT+08:00"}, {"Beijing", "China", "GMT+08:00"}, {"Hong Kong", "China", "GMT+08:00"}, {"Macau", "China", "GMT+08:00"}, {"Taipei", "Taiwan", "GMT+08:00"}, {"Manila", "Philippines", "GMT+08:00"}, {"Kuala Lumpur", "Malaysia", "GMT+08:00"}, {"Singapore", "Singapore", "GMT+08:00"}, {"Bali", "Indonesia", "GMT+08:00"}, {"Perth", "Australia", "GMT+08:00"}, {"Yakutsk", "Russia", "GMT+09:00"}, {"Pyongyang", "North Korea", "GMT+09:00"}, {"Seoul", "South Korea", "GMT+09:00"}, {"Tokyo", "Japan", "GMT+09:00"}, {"Jayapura", "Indonesia", "GMT+09:00"}, {"Adelaide", "Australia", "GMT+09:30"}, {"Vladivostok", "Russia", "GMT+10:00"}, {"Port Moresby", "Papua New Guinea", "GMT+10:00"}, {"Canberra", "Australia", "GMT+10:00"}, {"Magadan", "Russia", "GMT+11:00"}, {"Sakhalin", "Russia", "GMT+11:00"}, {"Norfolk Island", "Australia", "GMT+11:00"}, {"Kamchatka Krai", "Russia", "GMT+12:00"}, {"Wellington", "New Zealand", "GMT+12:00"}, {"Tarawa", "Kiribati", "GMT+12:00"}, {"Chatham Island", "New Zealand", "GMT+12:45"}, {"Tongatapu", "Tonga", "GMT+13:00"}, {"Kanton Island", "Kiribati", "GMT+13:00"}, {"Kiritimati", "Kiribati", "GMT+14:00"}, {"Apia", "Samoa", "GMT+14:00"}};

    RecyclerView locationlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView; after it, findViewById can locate the
        // back button and the list in picker_location.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_location);

        // The back image cancels explicitly, so the caller sees RESULT_CANCELED with a null data
        // Intent and must not read the "location" or "timezone" extras in that case.
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        // The RecyclerView needs both a layout manager and an adapter before it shows anything.
        // Without the LinearLayoutManager, no rows are laid out.
        locationlist = findViewById(R.id.location_list);
        // LinearLayoutManager with only a context gives a vertical, top-to-bottom list, so index 0
        // (Pago Pago) appears first.
        locationlist.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // One adapter is built here and kept by the RecyclerView for the activity's life. The data
        // never changes, so nothing calls notifyDataSetChanged.
        locationlist.setAdapter(new LocationAdapter());

    }

    /**
     * Non-static inner class, so it can read the activity's two arrays and call the activity's
     * setResult and finish from onClick. One holder is recycled across many rows as the list
     * scrolls.
     */
    private class LocationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView flag;
        TextView location;
        TextView continent;
        TextView timezone;

        /**
         * Index of the row this holder currently shows. It is rewritten on every bind, so after
         * recycling, onClick reports the row now on screen, not the one first bound. It stays 0 if
         * the holder is clicked before any bind.
         */
        int pos;

        public LocationHolder(LayoutInflater inflater, ViewGroup parent) {
            // Passing parent lets the item layout's own layout parameters apply. attachToRoot must
            // be false because the RecyclerView adds the view itself; attaching here would give
            // the view a parent too early.
            super(inflater.inflate(R.layout.picker_location_item, parent, false));

            // The whole row is the click target, and the holder itself is the listener, so onClick
            // can use pos without looking up the adapter position.
            itemView.setOnClickListener(this);

            flag = itemView.findViewById(R.id.flag);
            location = itemView.findViewById(R.id.location);
            continent = itemView.findViewById(R.id.continent);
            timezone = itemView.findViewById(R.id.timezone);
        }

        /**
         * Called by onBindViewHolder with the adapter position. pos must be a valid index into
         * both arrays, or setImageResource or the row lookup throws
         * ArrayIndexOutOfBoundsException.
         */
        public void bind(int pos) {
            // Stored before the views are filled so that onClick matches whatever the row now
            // displays.
            this.pos = pos;

            flag.setImageResource(locationflag[pos]);
            location.setText(locationdata[pos][0]);
            // The view is named continent but receives column 1, which holds a country or region
            // name such as "USA" or "SGSSI".
            continent.setText(locationdata[pos][1]);
            timezone.setText(locationdata[pos][2]);
        }

        @Override
        public void onClick(View v) {
            // The result Intent has no target and only carries extras back to the caller through
            // onActivityResult. For example, tapping index 0 returns location "Pago Pago" and
            // timezone "GMT-11:00".
            Intent result = new Intent();
            // Keys "location" and "timezone" are the contract with the caller. Renaming either key
            // here without matching the reading side would leave the caller with null extras.
            result.putExtra("location", locationdata[pos][0]);
            result.putExtra("timezone", locationdata[pos][2]);

            // setResult must come before finish so the result is set when the activity closes.
            // finish then pops this picker and the caller receives RESULT_OK.
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Bridges the two arrays to the RecyclerView. It creates holders on demand, binds them by
     * position and sizes the list from the flag array.
     */
    private class LocationAdapter extends RecyclerView.Adapter<LocationHolder> {

        @Override
        public LocationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater comes from the application context rather than the activity; the
            // inflated row is handed straight to the new holder.
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            return new LocationHolder(inflater, parent);
        }

        @Override
        public void onBindViewHolder(LocationHolder holder, int position) {
            // The position is used directly as the array index, so list order is exactly array
            // order.
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // The list length comes from locationflag alone. Every index below that length must
            // also exist in locationdata, or binding the last rows fails. Extra rows in
            // locationdata beyond that length are never shown.
            return locationflag.length;
        }
    }
}
