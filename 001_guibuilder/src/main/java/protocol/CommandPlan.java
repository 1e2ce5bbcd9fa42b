/*
 * Turns CommandComp descriptions into two parallel lists. Each successful addRequest appends one
 * CommandFrame and one Response at the same index, so getFrame(i) and getResponse(i) belong
 * together. A failed encoding returns false before either list changes.
 */
package protocol;

import java.util.ArrayList;

public final class CommandPlan {

	private ArrayList frames = new ArrayList();
	private ArrayList responses = new ArrayList();

	public final boolean addRequest(CommandComp cmd, int seqnum) {

		CommandFrame frame = new CommandFrame();

		frame.setTitulo(cmd.getTitulo());
		frame.setCmd(cmd.getCmd());
		frame.setExt(cmd.getExt());
		frame.setImpressao(cmd.getImpressao());

		frame.addByte(1);

		frame.addByte(seqnum);

		// Command and extension must be decimal strings; parseInt throws NumberFormatException
		// otherwise, before either list is touched.
		frame.addByte(Integer.parseInt(cmd.getCmd())); 
		frame.addByte(Integer.parseInt(cmd.getExt())); 

		if (!frame.addParameters(cmd.getTitulo(), cmd.getAllPrm())) { 
			return false;
		} else {
			frame.appendChecksum();
		}

		this.frames.add(frame);

		Response resp = new Response();
		resp.setBrs(cmd.getBrs());

		if (cmd.getAllRtn() != null) {
			for (int j = 0; cmd.getAllRtn().size() > j; j++) {

				ReturnField rtn = new ReturnField();

				rtn.setTitle(cmd.getReturn(j).getTitulo());
				rtn.setExpectedValue(cmd.getReturn(j).getValorEsp());
				rtn.setFormat(cmd.getReturn(j).getFormato());
				rtn.setDescription(cmd.getReturn(j).getDescricaoRet());
				rtn.setMaxSize(cmd.getReturn(j).getTamMax());
				rtn.setMinSize(cmd.getReturn(j).getTamMin());
				rtn.setType(cmd.getReturn(j).getTipo());
				
				/*
				 * retorno múltiplo
				 */
				rtn.setMultiple(cmd.getReturn(j).getTipo().equals("MÚLTIPLO") || cmd.getReturn(j).getTipo().equals("MULTIPLO"));
				// Counts return types spelled MÚLTIPLO or MULTIPLO, with or without the accent.
				if(rtn.isMultiple()){
					resp.incrementCount();
				}

				resp.addReturn(rtn);
			}
		}

		this.responses.add(resp);

		return true;
	}

	public final CommandFrame getFrame(int index) {
		return (CommandFrame) this.frames.get(index);
	}

	public final Response getResponse(int index) {
		return (Response) this.responses.get(index);
	}

	public final int getFrameCount() {
		return this.frames.size();
	}

	/**
	 * Returns the live list rather than a copy, so changes here can break the pairing with
	 * responses.
	 */
	public final ArrayList getFrames() {
		return frames;
	}
}
