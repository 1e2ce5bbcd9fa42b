/*
 * Turns status and error codes from an ECF device reply into readable Portuguese text, using
 * tables filled once in the constructor. When the packet command is 0, the two getters treat the
 * response code as a status byte whose low four bits each choose one of two messages. For any
 * other packet command they look up one message by packet command and response code.
 * getStatusTextWithExtra can also append a line from a second table. Both getters overwrite the
 * same flags and text fields on each call, so one instance holds only the latest decoded result.
 */
package protocol;

final public class EcfErrorMessages
  {

  //#region Private Variables

  private String[][] messages;
  /**
   * Supplementary texts indexed by the Extra argument of getStatusTextWithExtra; only indices 1 to
   * 16 are filled, the rest stay null.
   */
  private String[] extraMessages;

  /**
   * Decoded status bits of the latest status byte, index 0 being the lowest bit; rebuilt on every
   * call whose packet command is 0.
   */
  private boolean[] flags;
  /**
   * Result of the latest call to either getter; each call replaces it before returning it.
   */
  private String text;

  //#endregion

  //#region Constructor

  public EcfErrorMessages()
  {
    // Four entries, one per status bit, matching the four message pairs in row 0 of the table.
    this.flags = new boolean[4];
    // Row index is the packet command (0 to 16), column index the response code (0 to 255); cells
    // never assigned stay null, and the getters report them as "Erro desconhecido". Rows 10 and 11
    // are never filled, so every code there gets that text.
    this.messages = new String[17][256];
    this.extraMessages = new String[256];

    this.text = "";

    //ACK
    this.messages[0][0] = "Existe outro pacote de resposta";
    // Row 0 is read in pairs: entry 2i is the text for status bit i cleared, entry 2i+1 for it
    // set, covering in turn more packets versus last packet, paper, operation versus intervention,
    // and cover state.
    this.messages[0][1] = "Último pacote de resposta";
    this.messages[0][2] = "Papel OK";
    this.messages[0][3] = "Pouco papel";
    this.messages[0][4] = "Em operação normal";
    this.messages[0][5] = "Em intervenção";
    this.messages[0][6] = "Tampa fechada";
    this.messages[0][7] = "Tampa aberta";

    // CMD_ERROR
    this.messages[1][1] = "O comando enviado não existe no Software Básico";
    // Outside row 0 each row starts at index 1, so response code 0 with a nonzero packet command
    // finds null and yields "Erro desconhecido".
    this.messages[1][2] = "O comando é obsoleto, deve ser atualizado o PAF";

    // RESP_ERROR
    this.messages[2][1] = "Conteúdo de parâmetro inválido no comando";
    this.messages[2][2] = "Falta parâmetro no comando";
    this.messages[2][3] = "Excesso de parâmetros no comando";
    this.messages[2][4] = "COO inicial maior que COO final";
    this.messages[2][5] = "CRZ inicial maior que CRZ final";
    this.messages[2][6] = "Data inicial maior que data final";

    // OVERFLOW
    this.messages[3][1] = "Excedeu a capacidade máxima do totalizador";

    // STATE ERROR
    this.messages[4][1] = "Comando só pode ser executado em intervenção";
    this.messages[4][2] = "Comando não pode ser executado em intervenção";
    this.messages[4][3] = "Comando não pode ser executado localmente";
    this.messages[4][4] = "Comando não pode ser executado remotamente";

    // STATE_ERROR_CUPOM
    this.messages[5][1] = "Comando enviado não pode ser executado, pois existe um Cupom Fiscal aberto";
    this.messages[5][2] = "Comando enviado não pode ser executado, pois existe um Comprovante não Fiscal aberto";
    this.messages[5][3] = "Comando enviado não pode ser executado, pois existe um Comprovante de Crédito ou Débito aberto";
    this.messages[5][4] = "Comando enviado não pode ser executado, pois existe um estorno de CCD aberto";
    this.messages[5][5] = "Comando enviado não pode ser executado, pois existe um Relatório Gerencial aberto";
    this.messages[5][6] = "Comando enviado não pode ser executado, pois o ECF está em repouso";
    this.messages[5][7] = "A quantidade máxima de itens em um Cupom Fiscal foi ultrapassada";
    this.messages[5][8] = "A quantidade de parcelas somente pode ser especificada para os pagamentos que envolvam meios que aceitem a emissão de CCD";
    this.messages[5][9] = "Limite máximo de pagamentos por documento já foi atingido";
    this.messages[5][10] = "Cancelamento de um Cupom Fiscal somente será permitido após o estorno de todos os CCDs emitidos";
    this.messages[5][11] = "Comando não pode ser executado em documento não pago";
    this.messages[5][12] = "Comando não pode ser executado após desconto ou acréscimo em Subtotal";
    this.messages[5][13] = "Comando de acréscimo/desconto já executado";
    this.messages[5][14] = "Comando de consumidor já executado no clichê";

    // STATE_ERROR_CNV
    this.messages[6][1] = "Comando enviado não pode ser executado, pois existe um Cupom Fiscal aberto";
    this.messages[6][2] = "Comando enviado não pode ser executado, pois existe um Comprovante não Fiscal aberto";
    this.messages[6][3] = "Comando enviado não pode ser executado, pois existe um Comprovante de Crédito ou Débito aberto";
    this.messages[6][4] = "Comando enviado não pode ser executado, pois existe um estorno de CCD aberto";
    this.messages[6][5] = "Comando enviado não pode ser executado, pois existe um Relatório Gerencial aberto";
    this.messages[6][6] = "A quantidade máxima de itens em um Comprovante não Fiscal foi ultrapassada";
    this.messages[6][7] = "A quantidade de parcelas somente pode ser especificada para os pagamentos que envolvam meios que aceitem a emissão de CCD";
    this.messages[6][8] = "Limite máximo de pagamentos por documento já foi atingido";
    this.messages[6][9] = "Cancelamento de um Comprovante não Fiscal somente será permitido após o estorno de todos os CCDs emitidos";
    this.messages[6][10] = "Comando não pode ser executado em documento não pago";
    this.messages[6][11] = "Comando não pode ser executado após desconto ou acréscimo em Subtotal";
    this.messages[6][12] = "Comando de acréscimo/desconto já executado";
    this.messages[6][13] = "Comando de consumidor já executado no clichê";


    // STATE_ERROR_CCD
    this.messages[7][1] = "Comando enviado não pode ser executado, pois existe um Cupom Fiscal aberto";
    this.messages[7][2] = "Comando enviado não pode ser executado, pois existe um Comprovante não Fiscal aberto";
    this.messages[7][3] = "Comando enviado não pode ser executado, pois existe um Comprovante de Crédito ou Débito aberto";
    this.messages[7][4] = "Comando enviado não pode ser executado, pois existe um estorno de CCD aberto";
    this.messages[7][5] = "Comando enviado não pode ser executado, pois existe um Relatório Gerencial aberto";
    this.messages[7][6] = "Não existe CCD para o pagamento especificado";
    this.messages[7][7] = "CCD especificado já foi impresso";
    this.messages[7][8] = "CCD especificado já foi re-impresso";
    this.messages[7][9] = "CCD especificado já foi estornado";
    this.messages[7][10] = "CCD não especificado no estorno não foi impresso";
    this.messages[7][11] = "Limite máximo de CCDs por cupom foi excedido";
    this.messages[7][12] = "Comando enviado não pode ser executado dentro de CCD";
    this.messages[7][13] = "Documento anterior diferente de Cupom Fiscal e Comprovante Não Fiscal";
    this.messages[7][14] = "Envio de texto genérico para CCD ou Relatório Gerencial já fechado";

    //OUT_OF ORDERM
    this.messages[8][1] = "Redução Z pendente ou já realizada na data";

    // CONFIG_ERROR
    this.messages[9][1] = "Memória Fiscal inicializada em outro ECF";
    this.messages[9][2] = "Memória de Fita Detalhe inicializada em outro ECF";
    this.messages[9][3] = "Marca do ECF, Tipo ou Modelo incompatível com o gravado na Memória Fiscal";
    this.messages[9][4] = "Número de série da MF diferente do gravado na MFD";
    this.messages[9][5] = "Não foi localizado o número de série na MF";
    this.messages[9][6] = "Não foi localizado na MF o registro do BR";
    this.messages[9][7] = "Não foi localizado na MF o Símbolo da moeda";
    this.messages[9][8] = "Não foram localizados na MF os símbolos de criptografia do GT";
    this.messages[9][9] = "Não foi localizado na MF o CNPJ/IE ou IM do usuário";
    this.messages[9][10] = "Versão do Software básico inválida";
    this.messages[9][11] = "Memória Fiscal foi desconectada";
    this.messages[9][12] = "MFD foi desconectada";
    this.messages[9][13] = "Erro de gravação na Memória fiscal";
    this.messages[9][14] = "Erro de gravação na MFD";
    this.messages[9][15] = "Erro na recuperação de dados da MF";
    this.messages[9][16] = "Erro na recuperação de dados da MFD";
    // Index 17 holds the same text as row 15 index 2; each row is looked up on its own, so both
    // codes give it.
    this.messages[9][17] = "Checksum inválido no comando recebido pelo ECF";


    //NO ACTIVE PAPER
    this.messages[12][1] = "Impressora sem papel";

    // IMCOMPATIBLE_CLOCK
    this.messages[13][1] = "Qualquer alteração do relógio não permitida";
    this.messages[13][2] = "Entrada ou saída de verão não permitida";
    this.messages[13][3] = "Relógio com data/hora anterior ao último documento gravado na MFD";
    this.messages[13][4] = "Data/hora do relógio inválida";

    // INVALID_ENTRIE
    this.messages[14][1] = "Índice de alíquota de ICMS já existente";
    this.messages[14][2] = "Índice de alíquota de ISSQN já existente";
    this.messages[14][3] = "Índice de ISSQN não permitido";
    this.messages[14][4] = "Índice de Meio de pagamento já existente";
    this.messages[14][5] = "Índice de Não Fiscal já existente";
    this.messages[14][6] = "Índice de relatório gerencial já existente";
    this.messages[14][7] = "Excedida a quantidade máxima";

    // CKS_ERROR
    this.messages[15][1] = "Caractere de controle inválido no comando recebido pelo ECF";
    this.messages[15][2] = "Checksum inválido no comando recebido pelo ECF";

    // HW_ERROR
    this.messages[16][1] = "Pacote fora de ordem ou inválido";
    this.messages[16][2] = "Erro em Assinatura Digital";
    this.messages[16][3] = "Comando não implementado";
    this.messages[16][4] = "Comando cancelado pelo usuário";
    this.messages[16][5] = "Falha de hardware";
    this.messages[16][6] = "Erro ao entrar em MIL";
    this.messages[16][7] = "Erro ao sair de MIL";
    this.messages[16][8] = "Erro ao sair de MIT";
    this.messages[16][9] = "Erro ao executar comando interno";
    this.messages[16][10] = "Erro ao gravar chave do fisco";
    this.messages[16][11] = "Erro, Cupom Fechado";
    this.messages[16][12] = "Codificação GT já programada";
    this.messages[16][13] = "Erro ao tentar imprimir";
    this.messages[16][14] = "Erro, Cupom sem itens";
    this.messages[16][15] = "Erro, Estado do Cupom não permite esta operação";
    this.messages[16][16] = "Erro! Modo MBD (MC_MBD_TAMPER)";
    this.messages[16][17] = "Erro! Modo MBD (MC_DATA_CORRUPTED)";
    this.messages[16][18] = "Erro! Modo MBD (MC_COUNTER_UNDERFLOW)";
    this.messages[16][19] = "Erro! Modo MBD (MC_MF_MFD_WRITE_ERROR)";
    this.messages[16][20] = "Erro! Modo MBD (MC_MF_MFD_READ_ERROR)";
    this.messages[16][21] = "Erro! Modo MBD (MC_MFD_FULL)";
    this.messages[16][22] = "Erro! Modo MBD (MC_TIMESTAMP_UNDERFLOW)";
    this.messages[16][23] = "Erro! COO OVERFLOW";
    this.messages[16][24] = "Alíquota não Programada/Cadastrada";
    this.messages[16][25] = "Falha no Power Fail";
    this.messages[16][26] = "Falha no Oscilador do RTC";
    this.messages[16][27] = "Erro de MD5 da NVRAM";
    this.messages[16][28] = "Totalizador Não-Fiscal com valor acumulado";
    this.messages[16][29] = "Forma de pagamento não cadastrada";
    this.messages[16][30] = "Número máximo de formas de pagamento atingido";
    this.messages[16][31] = "Número máximo de acréscimos/descontos atingido";
    this.messages[16][32] = "Execução do comando remoto não autorizado";
    this.messages[16][33] = "Símbolo da moeda já existente";
    this.messages[16][34] = "Não há documentos disponíveis dentro dos parâmetros informados";
    this.messages[16][35] = "Erro ao Gerar registros Tipo E";
    this.messages[16][36] = "Chave de busca do Cupom Fiscal Eletrônico é inválida";
    this.messages[16][37] = "Cancelamento de Cupom Fiscal ou CNF não imediatamente após o mesmo";
    this.messages[16][38] = "Estorno não permitido nesta condição";
    this.messages[16][39] = "Cryptochip Disabled";
    this.messages[16][40] = "CPF ou CNPJ inválido";
    this.messages[16][41] = "Não permite inserir item de saída e entrada no mesmo CNF";
    this.messages[16][42] = "Não permite pagar em CNF de saída";
    this.messages[16][43] = "Atingiu limite maximo de gravações na MF para esta operação";

    // Index 255 is the only entry past 43 in this row, so response codes 44 to 254 under packet
    // command 16 give "Erro desconhecido".
    this.messages[16][255] = "Erro não definido";

    //Extra Messages
    this.extraMessages[1] = "Nao permite alterar CNPJ, IE ou IM do Usuario";
    // Index 0 is never assigned, and getStatusTextWithExtra skips the append when Extra is 0, so
    // that slot is never read.
    this.extraMessages[2] = "Falta uma das inscriçoes para programar CNPJ IE IM";
    this.extraMessages[3] = "Erro de assinatura no parametro programar CNPJ IE IM";
    this.extraMessages[4] = "Comando não permitido em MIT";
    this.extraMessages[5] = "Comando não permitido em MIL";
    this.extraMessages[6] = "Comando não permitido em MBD";
    this.extraMessages[7] = "Comando não permitido em MNI";
    this.extraMessages[8] = "Comando não permitido em MO";
    this.extraMessages[9] = "Comando não permitido em MPF";
    this.extraMessages[10] = "Comando não permitido em MBT";

    this.extraMessages[11] = "Quantidade máxima atingida - Programação de prioridade de impressão";
    this.extraMessages[12] = "Quantidade máxima atingida - Reimpressões de MFD";
    this.extraMessages[13] = "Acréscimo/Desconto não permitido - Item não registrado ou cancelado";

    this.extraMessages[14] = "Quantidade máxima de programação de guilhotina atingida";

    // These two reuse the text of row 16 entry 11 and a shortened form of row 16 entry 37.
    this.extraMessages[15] = "Erro, Cupom Fechado";
    this.extraMessages[16] = "Cancelamento de Cupom Fiscal ou CNF não imediatamente após";
  }

  //#endregion


  public final String getStatusText(int PacketCommand, int ResponseCommand)
  {
    // Packet command 0 marks a status reply: the response code is split into bits rather than used
    // as a table column.
    if (PacketCommand == 0)
    {
      int i = 0;
      int j = 0;
      // A fresh flags array and empty text stop bits and lines from an earlier call from carrying
      // over, since the steps below only set flags and append to text.
      this.flags = new boolean[4];
      this.text = "";

      // Only the low four bits count; for example 0x26 becomes 0x06 here.
      if (ResponseCommand > 0x0f)
        ResponseCommand = ResponseCommand & 0x0f;

      // the halving loop below only handles values of 2 and up; 1 sets the first flag directly
      if (ResponseCommand >= 2)
      {
        // Binary decomposition by repeated halving, with j as the bit position; tracing 6 gives
        // remainder 0 at j 0, then number 3 sets bit 1, then number 1 sets bit 2, so flags become
        // false, true, true, false.
        float number = ResponseCommand;
        while (number > 1.0)
        {
          // An odd value means the bit at position j is set.
          if ((number % 2) != 0)
          {
            this.flags[j] = true;
          }
          // Subtracting half and truncating gives the floor of half; 3 becomes 1.5 and then 1, 5
          // becomes 2.
          number = (int)(number - (number / 2));
          j++;
          // Reaching 1 means the top set bit sits at the new j; the highest masked value, 15, ends
          // with j 3, inside the flags array.
          if (number == 1)
            this.flags[j] = true;
        }
      }
      else if (ResponseCommand == 1)
      {
        // The loop above skips 1 because its condition needs a value above 1, so the single low
        // bit is set here; 0 leaves every flag false.
        this.flags[0] = true;
      }

      // Builds exactly four lines, one per bit, each ending in CRLF; status 6 yields the
      // more-packets, low-paper, intervention and cover-closed texts in that order.
      while (i < 4)
      {
        // i shifted left by one is 2i, the cleared-bit entry of the pair; adding 1 selects the
        // set-bit entry.
        if (this.flags[i] == false)
          this.text += this.messages[0][i << 1] + "\r\n";
        else
          this.text += this.messages[0][(i << 1) + 1] + "\r\n";
        i++;
      }
    }
    else
    {
      // Both indices go straight into the arrays, so a packet command outside 0 to 16 or a
      // response code outside 0 to 255 throws ArrayIndexOutOfBoundsException.
      if (this.messages[PacketCommand][ResponseCommand] == null)
        this.text = "Erro desconhecido";
      else
        this.text = this.messages[PacketCommand][ResponseCommand];
    }
    
    // Same string that stays in the text field until the next call.
    return this.text;
  }

  /**
   * Decodes exactly as getStatusText does, and after a table message is found, may add a second
   * line chosen by Extra.
   */
  public final String getStatusTextWithExtra(int PacketCommand, int ResponseCommand, int Extra)
  {
    int i = 0, j = 0;

    // As in getStatusText, packet command 0 takes the bit-decoding path, and Extra is ignored on
    // it.
    if (PacketCommand == 0)
    {
      this.flags = new boolean[4];
      this.text = "";
      // Same four-bit mask as getStatusText; the decoding below repeats that method step for step.
      if (ResponseCommand > 0x0f)
        ResponseCommand = ResponseCommand & 0x0f;

      // the halving loop below only handles values of 2 and up; 1 sets the first flag directly
      if (ResponseCommand >= 2)
      {
        float number = ResponseCommand;
        while (number > 1.0)
        {
          if ((number % 2) != 0)
            this.flags[j] = true;
          number = (int)(number - (number / 2));
          j++;
          if (number == 1)
            this.flags[j] = true;
        }
      }
      else if (ResponseCommand == 1)
      {
        this.flags[0] = true;
      }

      // Same pairing of row 0 entries as in getStatusText, four CRLF-terminated lines.
      while (i < 4)
      {
        if (this.flags[i] == false)
          this.text += this.messages[0][i << 1] + "\r\n";
        else
          this.text += this.messages[0][(i << 1) + 1] + "\r\n";
        i++;
      }
    }
    else
    {
      // Unknown codes return "Erro desconhecido" alone, with no extra line even when Extra is
      // nonzero.
      if (this.messages[PacketCommand][ResponseCommand] == null)
        this.text = "Erro desconhecido";
      else
      {
        this.text = this.messages[PacketCommand][ResponseCommand];
        // Extra 0 means no supplement; for example packet 16, response 11, Extra 15 gives "Erro,
        // Cupom Fechado" twice, separated by CRLF, with no trailing line break. Extra must be
        // within 0 to 255 or the array access throws.
        if (Extra != 0)
          this.text += "\r\n" + this.extraMessages[Extra];
      }
    }
    // Left in the text field, shared with getStatusText, until either getter runs again.
    return this.text;
  }

  }
