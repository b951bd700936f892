package com.sydania.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sydania.news.R;
import com.sydania.news.weather.WeatherLoader;
import com.sydania.news.widget.CustomTextView;

/**
 * The current weather: its icon and temperature.
 */
public class WeatherFragment extends Fragment
{
    private ImageView icon;
    private CustomTextView temperature;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.frn_fragment_weather, container, false);
        icon = view.findViewById(R.id.frn_weather_icon);
        temperature = view.findViewById(R.id.frn_weather_temperature);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        WeatherLoader.getInstance().load(getActivity(), icon, temperature);
    }
}
