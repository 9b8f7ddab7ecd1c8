/*
 * Lets the user pick a province from the bundled city.json asset and passes a full province, city
 * and area choice back to its caller. onCreate binds the views, then loadProvinces parses the
 * asset, fills the list and wires the clicks. A tap stores the province and opens
 * ChooseCityActivity with the city and area data as JSON text. When that screen returns RESULT_OK
 * with both a city and an area, onActivityResult adds the stored province, sets all three as this
 * screen's result and finishes.
 */
package com.wellerel.app.orders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.wellerel.app.R;
import com.wellerel.app.logic.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseProvinceActivity extends Activity {
    /**
     * Province names in the order of the asset's "p" array, so a list position maps straight to a
     * name.
     */
    private List<String> provinces;
    private ProvinceAdapter adapter;
    
    private ImageView backButton;
    private ListView provinceListView;
    
    /**
     * Set on each list tap and read back in onActivityResult, because the city screen's result
     * carries only the city and the area.
     */
    private String selectedProvince="";
    private String selectedCity="";
    private String selectedArea="";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_province);
        
        // Created before loadProvinces, since the adapter is built around this same list.
        provinces = new ArrayList<String>();
        
        bindViews();
        
        // If the asset fails to parse, loadProvinces stops before the adapter and both click
        // listeners are set.
        try {
            loadProvinces();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    } 
    
    private void loadProvinces() throws JSONException{
        String cityJsonFromFile = AppUtils.readAssetFile(getBaseContext(), "city.json");
        Log.e("ChooseProvinceActivity", cityJsonFromFile);
        
        JSONObject cityObject = new JSONObject(cityJsonFromFile);
        // The asset is one object: "p" holds the province names, while "c" and "a" are passed on
        // whole for the next screen to read.
        JSONArray provinceObject = cityObject.getJSONArray("p");
        final JSONObject cityObject2 = cityObject.getJSONObject("c");
        final JSONObject areaObject = cityObject.getJSONObject("a");
        
        for(int i = 0; i < provinceObject.length(); i++){
            provinces.add(i, provinceObject.getString(i));
        }
        
        adapter = new ProvinceAdapter(provinces, getBaseContext());
        provinceListView.setAdapter(adapter);
        
        Log.i("provinceObject", provinceObject.toString());
        Log.i("cityObject", cityObject2.toString());
        Log.i("areaObject", areaObject.toString());
        
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                Intent intent = new Intent(getApplicationContext(), ChooseCityActivity.class);
                
                // Kept so the province can be added to the result once the city screen answers.
                selectedProvince = provinces.get(arg2);
                
                Bundle bundle = new Bundle();
                bundle.putString("province", provinces.get(arg2));
                // The city and area objects travel as JSON text because a Bundle cannot hold a
                // JSONObject.
                bundle.putString("cityobject", cityObject2.toString());
                bundle.putString("areaobject", areaObject.toString());
                intent.putExtras(bundle);
                
                // Request code 30; onActivityResult checks only the result code, not this code.
                startActivityForResult(intent, 30);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK == resultCode){
            Bundle bundle = data.getExtras();
            selectedArea = bundle.getString("area","");
            selectedCity = bundle.getString("city","");
            
            // Both values must be non-empty; if either is missing, this screen stays open for
            // another choice.
            if(!selectedArea.equals("") && !selectedCity.equals("")){
                // This intent only carries the three strings back as this activity's result and is
                // never started.
                Intent intent = new Intent(getApplicationContext(), ChooseCityActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("area", selectedArea);
                bundle2.putString("city", selectedCity);
                bundle2.putString("province", selectedProvince);
                intent.putExtras(bundle2);
                
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }



    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.choose_province_back);
        provinceListView = (ListView) findViewById(R.id.choose_province_lv);
    }
    
    
    
}
