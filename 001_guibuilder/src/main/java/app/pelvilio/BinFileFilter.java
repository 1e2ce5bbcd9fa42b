/*
 * Accepts only directories and files whose names end in .bin, ignoring case.
 */
package app.pelvilio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class BinFileFilter extends FileFilter {
  BinFileFilter(FirmwareController firmwareController) {
    // not used
  }

  @Override
  public final boolean accept(File file) {
    // Example: FIRMWARE.BIN passes after lowercasing, while notes.txt fails unless it is a
    // directory.
    if (!file.getName().toLowerCase().endsWith(".bin") && !file.isDirectory()) {
      return false;
    }// end if
    return true;
  }

  @Override
  public final String getDescription() {
    return "Arquivos de Firmware (.bin)";
  }
}
