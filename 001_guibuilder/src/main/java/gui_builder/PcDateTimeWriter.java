/*
 * Fills the DATA, HORA and FLAG HORARIO DE VERAO fields of one form row from the computer clock
 * when its action fires. The row is the entry of the shared exclusive.ActionHandler.uiRows list at
 * the index the builder reports for the stored component key, so the builder and that list must be
 * indexed alike.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <p>
 * Preenche os campos DATA, HORA e FLAG HORARIO DE VERAO da linha com a data e
 * a hora atuais do computador.
 * </p>
 */
final class PcDateTimeWriter implements ActionListener {
    
    /** The builder. */
    private SectionMouseListener builder;
    
    /** The component. */
    private final ComponentKey componentKey;
    
    /**
     * Instancia um novo pc date time writer.
     * 
     * @param builder
     *            the builder
     * @param componentKey
     *            the component
     */
    PcDateTimeWriter(final SectionMouseListener builder, final ComponentKey componentKey) {
        this.builder = builder;
        this.componentKey = componentKey;
    }
    
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Every value below comes from this one calendar snapshot, so the date, the time and the
        // flag all describe the same instant in the default time zone.
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        String ano = Integer.toString(calendar.get(Calendar.YEAR));
        String mes = "";
        // Calendar.MONTH counts from zero, hence the test against 9 and the added one: March is 2
        // and gives 03, October is 9 and gives 10.
        if (calendar.get(Calendar.MONTH) < 9) {
            mes = "0" + Integer.toString(calendar.get(Calendar.MONTH) + 1);
        } else {
            mes = Integer.toString(calendar.get(Calendar.MONTH) + 1);
        }
        String dia = "";
        // Day, hour, minute and second are padded the same way, so each part is two digits:
        // 9:07:03 becomes HORA 090703, and day 5 of March becomes DATA 0503 followed by the
        // four-digit year.
        if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
            dia = "0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        } else {
            dia = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        }
        String hora = "";
        if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
            hora = "0" + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        } else {
            hora = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
        }
        String minuto = "";
        if (calendar.get(Calendar.MINUTE) < 10) {
            minuto = "0" + Integer.toString(calendar.get(Calendar.MINUTE));
        } else {
            minuto = Integer.toString(calendar.get(Calendar.MINUTE));
        }
        String segundo = "";
        if (calendar.get(Calendar.SECOND) < 10) {
            segundo = "0" + Integer.toString(calendar.get(Calendar.SECOND));
        } else {
            segundo = Integer.toString(calendar.get(Calendar.SECOND));
        }
        String horario_verao = "";
        // DST_OFFSET is the daylight-saving shift in milliseconds; zero gives a single space and
        // any other value gives V, so the flag field always gets one character.
        if (calendar.get(Calendar.DST_OFFSET) == 0) {
            horario_verao = " ";
        } else {
            horario_verao = "V";
        }
        
        ArrayList<FormField> componentsRow = exclusive.ActionHandler.uiRows
                .get(builder.indexOf(componentKey)).getFields();
        // Fields match by exact name; any other field in the row is left unchanged.
        for (FormField componentForm : componentsRow) {
            if (componentForm.getTextField().getName().equals("DATA")) {
                componentForm.getTextField().setText(
                        dia + mes + ano);
            }
            if (componentForm.getTextField().getName().equals("HORA")) {
                componentForm.getTextField().setText(
            			hora + minuto + segundo);
            }
            if (componentForm.getTextField().getName().equals("FLAG HORARIO DE VERAO")) {
                componentForm.getTextField().setText(
                        horario_verao);
            }
        }
    }
}
