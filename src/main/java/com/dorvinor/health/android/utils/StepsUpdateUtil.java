/*
 * Fetches the member's step totals from the server and stores them in shared preferences, both as
 * the upload baseline and as the running totals. It then shows them on a PlanSportFragment and
 * starts StepCounterService. All callers share one instance through getInstance. getStepsInfo
 * records the target fragment and sends the request, and the handler fills that fragment when the
 * response arrives.
 */
package com.dorvinor.health.android.utils;

import android.content.Intent;
import android.content.SharedPreferences;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.entity.member.StepAmount;
import com.dorvinor.health.android.fragment.PlanSportFragment;
import com.dorvinor.health.android.service.StepCounterService;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSteps;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class StepsUpdateUtil {
    /**
     * Overwritten by each getStepsInfo call, so a response that arrives after a second call
     * updates the later fragment.
     */
    private PlanSportFragment planSportFragment;

    private static StepsUpdateUtil instance;

    public synchronized static StepsUpdateUtil getInstance() {
        if (instance == null) {
            instance = new StepsUpdateUtil();
        }
        return instance;
    }

    public void getStepsInfo(PlanSportFragment fragment) {
        planSportFragment = fragment;
        List<NameValuePair> getSteps = new ArrayList<NameValuePair>();
        HttpRequestTask requestTask = new HttpRequestTask(getStepsInfoTaskHandler);
        // The handler casts the result to JsonResultSteps, so this class must be set before
        // execute.
        requestTask.setObjClass(JsonResultSteps.class);
        requestTask.execute(new TaskParameters("/baseLibrary/getStepAmount", getSteps));
    }

    private HttpTaskHandler getStepsInfoTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // On failure nothing is written, the views stay as they were and the step service is
            // not started.
            if (result.isSucess()) {
                StepAmount stepAmount = ((JsonResultSteps) result).getData();
                SharedPreferences sp = HApplication.getSharedPreferences();
                SharedPreferences.Editor editor = sp.edit();
                // A null payload resets every key to zero, so counting starts from nothing.
                if (stepAmount == null) {
                    editor.putInt("steps", 0);
                    editor.putInt("totalSteps", 0);
                    editor.putString("distance", "0.0");
                    editor.putString("totalDistance", "0.0");
                    editor.putString("calories", "0.0");
                    editor.putString("totalCarlories", "0.0");
                    editor.commit();
                } else {
                    // The plain keys hold the server baseline that StepDetector subtracts before
                    // uploading; the total* keys are the running values that StepDetector
                    // overwrites as it counts.
                    editor.putInt("steps", stepAmount.getStepAmount());
                    editor.putInt("totalSteps", stepAmount.getStepAmount());
                    editor.putString("distance", stepAmount.getDistanceAmount() + "");
                    editor.putString("totalDistance", stepAmount.getDistanceAmount() + "");
                    editor.putString("calories", stepAmount.getEnergyAmount() + "");
                    editor.putString("totalCarlories", stepAmount.getEnergyAmount() + "");
                    editor.commit();
                }
                planSportFragment.tv_steps.setText(HApplication.getSharedPreferences().getInt("totalSteps", 0) + "");
                planSportFragment.tv_distance.setText(HApplication.getSharedPreferences().getString("totalDistance", "0") + "公里");
                planSportFragment.tv_target_steps.setText(HApplication.member.getTargetNum() + "步");
                // The service is started only after the preferences hold the server figures.
                Intent intent = new Intent(HApplication.getInstance(), StepCounterService.class);
                HApplication.getInstance().startService(intent);
            }
        }
    };

}
