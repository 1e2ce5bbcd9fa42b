/*
 * Fills the same DATA, HORA and FLAG HORARIO DE VERAO fields as DateTimeCaptureListener, but from
 * the local clock in the default time zone, with no serial traffic. Each part is zero-padded to
 * two digits, then joined as day, month and four-digit year for DATA and as hour, minute and
 * second for HORA.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import exclusive.ActionHandler;

final class DateTimeFieldListener implements ActionListener
{
    private SectionMouseListener owner;
    
    private final ComponentKey key;
    
    DateTimeFieldListener(SectionMouseListener owner, ComponentKey key)
    {
        this.owner = owner;
        this.key = key;
    }
    
    public final void actionPerformed(ActionEvent event)
    {
        Calendar calendar = new GregorianCalendar();
        // Every part below is read from this one instant, so the date and time cannot straddle a
        // second or midnight boundary between reads.
        calendar.setTime(new Date());
        String year = Integer.toString(calendar.get(Calendar.YEAR));
        String month;
        // Calendar.MONTH counts from 0, so a value below 9 means a one-digit month: MONTH 8
        // becomes "09", and MONTH 9 becomes "10".
        if (calendar.get(Calendar.MONTH) < 9) {
            month = "0" + Integer.toString(calendar.get(Calendar.MONTH) + 1);
        } else {
            month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        }
        String day;
        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            day = "0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        }
        
        String hour;
        // HOUR_OF_DAY runs from 0 to 23, so 7 in the evening yields "19" and 7 in the morning
        // yields "07".
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hour = "0" + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        } else {
            hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        }
        String minute;
        if (calendar.get(Calendar.MINUTE) < 10) {
            minute = "0" + Integer.toString(calendar.get(Calendar.MINUTE));
        } else {
            minute = Integer.toString(calendar.get(Calendar.MINUTE));
        }
        String second;
        if (calendar.get(Calendar.SECOND) < 10) {
            second = "0" + Integer.toString(calendar.get(Calendar.SECOND));
        } else {
            second = Integer.toString(calendar.get(Calendar.SECOND));
        }
        // daylight saving offset: blank when none, "V" when in effect
        String dstFlag;
        // DST_OFFSET is in milliseconds and is zero outside daylight time or in zones without it.
        if (calendar.get(Calendar.DST_OFFSET) == 0) {
            dstFlag = " ";
        } else {
            dstFlag = "V";
        }
        // Fields with any other name are left untouched.
        Iterator iterator = ((FormDefinition)ActionHandler.uiRows.get(this.owner.indexOf(this.key))).getFields().iterator();
        
        while (iterator.hasNext())
        {
            FormField field = (FormField)iterator.next();
            if (field.getTextField().getName().equals("DATA")) {
                field.getTextField().setText(day + month + year);
            }
            if (field.getTextField().getName().equals("HORA")) {
                field.getTextField().setText(hour + minute + second);
            }
            if (field.getTextField().getName().equals("FLAG HORARIO DE VERAO")) {
                field.getTextField().setText(dstFlag);
            }
        }
    }
}
