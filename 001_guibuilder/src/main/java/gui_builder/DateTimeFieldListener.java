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
        calendar.setTime(new Date());
        String year = Integer.toString(calendar.get(1));
        String month;
        if (calendar.get(2) < 9) {
            month = "0" + Integer.toString(calendar.get(2) + 1);
        } else {
            month = Integer.toString(calendar.get(2) + 1);
        }
        String day;
        if (calendar.get(5) < 10) {
            day = "0" + Integer.toString(calendar.get(5));
        } else {
            day = Integer.toString(calendar.get(5));
        }
        
        String hour;
        if (calendar.get(11) < 10) {
            hour = "0" + Integer.toString(calendar.get(11));
        } else {
            hour = Integer.toString(calendar.get(11));
        }
        String minute;
        if (calendar.get(12) < 10) {
            minute = "0" + Integer.toString(calendar.get(12));
        } else {
            minute = Integer.toString(calendar.get(12));
        }
        String second;
        if (calendar.get(13) < 10) {
            second = "0" + Integer.toString(calendar.get(13));
        } else {
            second = Integer.toString(calendar.get(13));
        }
        // daylight saving offset: blank when none, "V" when in effect
        String dstFlag;
        if (calendar.get(16) == 0) {
            dstFlag = " ";
        } else {
            dstFlag = "V";
        }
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
