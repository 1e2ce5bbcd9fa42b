/*
 * Fills the date, time and summer-time flag fields of the clicked section's form row with the PC's
 * current clock. The owner listener turns the section header into a row index in
 * ActionHandler.uiRows, this listener reads the clock once, zero-pads each part to two digits, and
 * writes the results into the fields whose names match.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import exclusive.ActionHandler;

    /*
     * sets Pc system day/hour into command date/hour fields
     */

final class DateTimeListener implements ActionListener {
    /**
     * Header of the section whose popup was used; owner.indexOf maps it to the position of its
     * row.
     */
    private final ComponentKey section;
    private SectionMouseListener owner;
    
    // constructor 
    DateTimeListener(SectionMouseListener owner, ComponentKey section) {
        this.owner = owner;
        this.section = section;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String minutes;
        String seconds;
        String hours;

        // get actual date
        Calendar cal = new GregorianCalendar();
        // One snapshot feeds every part, so date and time come from the same instant.
        cal.setTime(new Date());

        // gets actual year
        String year = Integer.toString(cal.get(Calendar.YEAR));
        // gets actual month
        String month;
        // Calendar.MONTH counts from zero, so values 0 to 8 become "01" to "09" after adding one;
        // a value of 2 is written as "03".
        if (cal.get(Calendar.MONTH) < 9) {
            month = "0" + Integer.toString(cal.get(Calendar.MONTH) + 1);
        } else {
            month = Integer.toString(cal.get(Calendar.MONTH) + 1);
        }
        // Gets current day
        String day;
        if (cal.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        } else {
            day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        }
        // gets current hour
        if (cal.get(Calendar.HOUR_OF_DAY) < 10) {
            hours = "0" + Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
        } else {
            hours = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
        }
        // gets current minutes
        if (cal.get(Calendar.MINUTE) < 10) {
            minutes = "0" + Integer.toString(cal.get(Calendar.MINUTE));
        } else {
            minutes = Integer.toString(cal.get(Calendar.MINUTE));
        }
        //gets current seconds
        if (cal.get(Calendar.SECOND) < 10) {
            seconds = "0" + Integer.toString(cal.get(Calendar.SECOND));
        } else {
            seconds = Integer.toString(cal.get(Calendar.SECOND));
        }

        //get DST info (in summertime or not)
        String dst;
        // DST_OFFSET is zero outside summer time, giving a single space; any nonzero offset gives
        // "V".
        if (cal.get(Calendar.DST_OFFSET) == 0) {
            dst = " ";
        } else {
            dst = "V";
        }

        // Relies on uiRows holding rows in the same order in which the owner built its sections.
        FormDefinition current = (FormDefinition) ActionHandler.uiRows.get(owner.indexOf(section));

        // checks for fields on current form
        for (FormField temp : (ArrayList<FormField>) current.getFields()) {

            if (temp.getTextField().getName().equals("DATA")) {
                temp.getTextField().setText(day + month + year);
            }
            //sets time
            if (temp.getTextField().getName().equals("HORA")) {
                // Time is written as hhmmss without separators, so 9:07:03 becomes "090703"; the
                // date above is ddmmyyyy.
                temp.getTextField().setText(hours + minutes + seconds);
            }
            
            // Names must match exactly, and a field matching none of the three keeps its text.
            if (temp.getTextField().getName()
                            .equals("FLAG HORARIO DE VERAO")) {
                temp.getTextField().setText(dst);

            }


        }


    }

}
