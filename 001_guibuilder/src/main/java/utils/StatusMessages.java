/*
 * Turns raw status values into readable multi-line text. The constructor fills one fixed label
 * table, and describeFlags and describeEntry only read it, so an instance holds no other state and
 * can be reused. The first table index picks the kind of value: 0 for the three bit flags, 1 for
 * the mode and 2 for the context. The second index picks the flag byte, and the third picks the
 * bit position or the numeric value. Results use "\r\n" line endings.
 */
package utils;

/*
 * This class gives the meaning of the status flags, modes and contexts
 * reported by the printer.
 */

public final class StatusMessages {


    /**
     * messages - Specific the messages for each flag and modo.
     */
    private String[][][] messages = new String[3][3][33];

    /**
     * StatusMessages - Set all the messages.
     */
    public StatusMessages() {
    
        // Labels for the first flag byte sit at [0][0][bit]. Bit 0 is the lowest bit (mask 0x01)
        // and bit 7 the highest (mask 0x80), in the same order that describeFlags tests them.
        messages[0][0][0] = "Cupom fiscal aberto";
        messages[0][0][1] = "Fechamento de formas de pagamento iniciado";
        messages[0][0][2] = "Horário de verão selecionado";
        messages[0][0][3] = "Já houve redução Z no dia";
        messages[0][0][4] = "Última RZ foi automática";
        messages[0][0][5] = "Permite cancelar cupom fiscal";
        messages[0][0][6] = "Não utilizado";
        messages[0][0][7] = "Memória fiscal sem espaço";

        // The second flag byte uses the same bit-to-index layout as the first.
        messages[0][1][0] = "Comprovante não-fiscal aberto";
        messages[0][1][1] = "Comprovante de crédito ou débito aberto";
        messages[0][1][2] = "Relatório Gerencial aberto";
        messages[0][1][3] = "Totalizando cupom";
        messages[0][1][4] = "Impressora OFF-LINE";
        messages[0][1][5] = "Permite cancelamento do CNF";
        messages[0][1][6] = "Estorno de CDC permitido";
        messages[0][1][7] = "Não utilizado";

        // Each flag byte has exactly eight labels, so bits above 0x80 have no label and are never
        // read.
        messages[0][2][0] = "Impressora com pouco papel";
        messages[0][2][1] = "Sensor de pouco papel habilitado";
        messages[0][2][2] = "Cancelamento automático de cupom às duas horas habilitado";
        messages[0][2][3] = "Desconto em ISSQN habilitado";
        messages[0][2][4] = "Redução Z automática habilitada";
        messages[0][2][5] = "Impressora OFF-LINE";
        messages[0][2][6] = "NÃO UTILIZADO";
        messages[0][2][7] = "Abertura detectada";

        // Mode labels are indexed directly by the mode value, 0 to 7. Only row [1][0] is ever
        // read, so the other rows under index 1 stay null.
        messages[1][0][0] = "Modo de Operação";
        messages[1][0][1] = "Modo de Intervenção Técnica";
        messages[1][0][2] = "Modo de Intervenção Lógica";
        messages[1][0][3] = "Modo de Bloqueio Temporário";
        messages[1][0][4] = "Modo de Bloqueio Definitivo";
        messages[1][0][5] = "Modo Não-Inicializado";
        messages[1][0][6] = "Situação de Erro";
        messages[1][0][7] = "Modo de Fábrica";

        // Context values are sparse: only 0, 10 to 13, 20 to 23 and 30 to 32 have labels, which is
        // why the last dimension is 33. Any other index up to 32 reads null, and describeEntry
        // then prints the text null.
        messages[2][0][0] = "REPOUSO";
        messages[2][0][10] = "CF ABERTO";
        messages[2][0][11] = "CF SUB-TOTALIZADO";
        messages[2][0][12] = "CF EM PAGAMENTO";
        messages[2][0][13] = "CF PAGO E NÃO FINALIZADO";
        messages[2][0][20] = "CNF ABERTO";
        messages[2][0][21] = "CNF SUB-TOTALIZADO";
        messages[2][0][22] = "CNF EM PAGAMENTO";
        messages[2][0][23] = "CNF PAGO E NÃO FINALIZADO";
        messages[2][0][30] = "CCD ABERTO";
        messages[2][0][31] = "ESTORNO DE CCD ABERTO";
        messages[2][0][32] = "RELATÓRIO GERENCIAL ABERTO";

    }

    /**
     * describeFlags - Set the meanings of each status flag in a String.
     *
     * @param flag1 is a status flag
     * @param flag2 is a status flag
     * @param flag3 is a status flag
     */
    public final String describeFlags(final int flag1, final int flag2,
                                      final int flag3) {

        String message = "";

        // lnI0 runs from 1 to 3 so it can be printed as the flag number, while lnI0 - 1 selects
        // the table row.
        for (int lnI0 = 1; lnI0 < 4; lnI0++) {

            // The header ends without a line break, so the first label of each block follows it on
            // the same line.
            message = message.concat("\r\nFLAG " + lnI0 + ": ");
            int flag = 0;
            
            if (lnI0 == 1) {
                flag = flag1;
            } else if (lnI0 == 2) {
                flag = flag2;
            } else if (lnI0 == 3) {
                flag = flag3;
            }

            // Each of the eight tests checks one mask bit and always appends one line, TRUE or
            // FALSE, so every call yields 24 label lines. For example, flag1 = 0x05 makes the
            // first and third FLAG 1 lines TRUE and the other six FALSE.
            if ((flag & 0x01) == 0x01) {
                message = message.concat(messages[0][lnI0 - 1][0] +
                        "(TRUE)\r\n");
            } else {
                message = message.concat(messages[0][lnI0 - 1][0] +
                        "(FALSE)\r\n");
            }

            if ((flag & 0x02) == 0x02) {
                message = message.concat(messages[0][lnI0 - 1][1] +
                        "(TRUE)\r\n");
            } else {
                message = message.concat(messages[0][lnI0 - 1][1] +
                        "(FALSE)\r\n");
            }

            if ((flag & 0x04) == 0x04) {
                message = message.concat(messages[0][lnI0 - 1][2] +
                        "(TRUE)\r\n");
            } else {
                message = message.concat(messages[0][lnI0 - 1][2] +
                        "(FALSE)\r\n");
            }

            if ((flag & 0x08) == 0x08) {
                message = message.concat(messages[0][lnI0 - 1][3] +
                        "(TRUE)\r\n");
            } else {
                message = message.concat(messages[0][lnI0 - 1][3] +
                        "(FALSE)\r\n");
            }

            if ((flag & 0x10) == 0x10) {
                message = message.concat(messages[0][lnI0 - 1][4] +
                        "(TRUE)\r\n");
            } else {
                message = message.concat(messages[0][lnI0 - 1][4] +
                        "(FALSE)\r\n");
            }

            if ((flag & 0x20) == 0x20) {
                message = message.concat(messages[0][lnI0 - 1][5] +
                        "(TRUE)\r\n");
            } else {
                message = message.concat(messages[0][lnI0 - 1][5] +
                        "(FALSE)\r\n");
            }

            if ((flag & 0x40) == 0x40) {
                message = message.concat(messages[0][lnI0 - 1][6] +
                        "(TRUE)\r\n");
            } else {
                message = message.concat(messages[0][lnI0 - 1][6] +
                        "(FALSE)\r\n");
            }

            if ((flag & 0x80) == 0x80) {
                message = message.concat(messages[0][lnI0 - 1][7] +
                        "(TRUE)\r\n");
            } else {
                message = message.concat(messages[0][lnI0 - 1][7] +
                        "(FALSE)\r\n");
            }
        }

        return message;
    }

    /**
     * describeEntry - Set the meanings of the modo or context in a String.
     *
     * @param entry is the type of entry (modo or context)
     * @param i     is the value of the mode or context
     */
    public final String describeEntry(final String entry, final int i) {

        String message = "";

        // The match is exact and case-sensitive. Any other entry returns an empty string, and a
        // null entry throws NullPointerException.
        if (entry.equals("MODO")) {
            // i must lie between 0 and 32 or the array access throws
            // ArrayIndexOutOfBoundsException. Mode values above 7 read null.
            message = message.concat("MODO: " + messages[1][0][i] + "\r\n");
        } else if (entry.equals("CONTEXTO")) {
            message = message.concat("CONTEXTO: " + messages[2][0][i] + "\r\n");
        }

        return message;
    }
}
