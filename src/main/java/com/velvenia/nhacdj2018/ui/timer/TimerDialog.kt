/*
 * Lets the user pick a timer length from 15 to 120 minutes in 15-minute steps. It then starts
 * TimerService with that length in seconds, closes, and notifies the listener.
 */
package com.velvenia.nhacdj2018.ui.timer

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.NumberPicker
import com.velvenia.nhacdj2018.R
import com.velvenia.nhacdj2018.timer.TimerService

class TimerDialog(context: Context, val listener: TimerListener): Dialog(context){

    interface TimerListener{
        fun onTimerSet()
    }
    private var minuteValues = arrayOf("15", "30", "45", "60", "75", "90", "105", "120")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_number_picker)
        // Full width, with the height fitted to the content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        setCanceledOnTouchOutside(true)
        val numberPicker = findViewById<NumberPicker>(R.id.numb_picker)

        // Picker values 0 to 7 index minuteValues, which supplies the labels shown.
        numberPicker.minValue = 0
        numberPicker.maxValue = 7
        numberPicker.value = 0
        numberPicker.displayedValues = minuteValues

        findViewById<Button>(R.id.btn_Cancel).setOnClickListener { dismiss() }
        // OK button: start the timer service with the chosen minutes
        findViewById<Button>(R.id.btn_Ok).setOnClickListener{
            // The picker index maps back through the same array: index 2 is "45", sent as 2700
            // seconds under key_timer.
            val minute = minuteValues[numberPicker.value].toInt()
            val sec = minute * 60
            val intent = Intent(context, TimerService::class.java)
            intent.putExtra("key_timer", sec)
            context.startService(intent)
            dismiss()

            listener.onTimerSet()
        }

    }
}
