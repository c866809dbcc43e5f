/*
 * Keeps one string per slot in a record store named from a fixed prefix plus the slot number, as
 * record 1 encoded with writeUTF. open() creates the store if needed, seeds an empty store or a
 * blank record with the default, and caches the string in savedData; opened makes that load happen
 * once per object. saveData writes record 1, opening and closing the store around the write when
 * it is closed, and updates the cache even when the write fails. getSavedData loads lazily by
 * calling open() then close().
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

final class SaveSlot {
   /**
    * Stored as is in a new or blank slot; nothing here parses it.
    */
   private static final String DEFAULT_DATA = "A@10060/B*20040~C^30020(D)40060";

   /**
    * Non-null only while the store is open; close() sets it back to null, and saveData uses null
    * as its test for a closed store.
    */
   public RecordStore recordStore;
   public boolean opened = false;
   public String savedData;
   int slot;

   private SaveSlot(GPRacing_M2 game, int slot) {
      this.slot = slot;
   }

   // Writes the default data as the first record of an empty store.
   private final void writeDefaultRecord() {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream output = new DataOutputStream(buffer);

      try {
         byte[] data;
         try {
            output.writeUTF(DEFAULT_DATA);
            data = buffer.toByteArray();
            output.close();
         } catch (IOException e) {
            System.out.println(e);
            // Turning the IOException into a RecordStoreException routes it to the outer catch,
            // which closes the store.
            throw new RecordStoreException();
         }
         // On an empty store this record gets ID 1, the ID that open() reads and saveData
         // overwrites.
         this.recordStore.addRecord(data, 0, data.length);
      } catch (RecordStoreException e) {
         this.close();
         System.out.println(e);
      }
   }

   public final void open() {
      try {
         // The true argument creates the store if it does not exist yet; slot 3, for example,
         // opens the prefix followed by "3".
         this.recordStore = RecordStore.openRecordStore(new StringBuffer().append("Athen22").append(this.slot).toString(), true);
         // Once a load has succeeded, a later open() only reopens the store, so savedData keeps
         // the value saveData last gave it.
         if (!this.opened) {
            if (this.recordStore.getNumRecords() == 0) {
               this.writeDefaultRecord();
               this.savedData = DEFAULT_DATA;
            } else {
               byte[] record;
               if ((record = this.recordStore.getRecord(1)) != null) {
                  // A decoding failure is swallowed; opened still becomes true and savedData keeps
                  // its previous value, null on a first load.
                  try {
                     ByteArrayInputStream buffer = new ByteArrayInputStream(record);
                     DataInputStream input = new DataInputStream(buffer);
                     this.savedData = input.readUTF();
                     input.close();
                     if (this.savedData.equals("")) {
                        this.savedData = DEFAULT_DATA;
                        // The store is open here, so saveData writes with setRecord directly and
                        // leaves it open.
                        this.saveData(this.savedData);
                     }
                  } catch (IOException e) {
                  }
               }
            }

            // Skipped when opening throws, so a failed open leaves opened false and the next call
            // tries again.
            this.opened = true;
         }
      } catch (RecordStoreException e) {
         System.out.println(e);
      }
   }

   public final void close() {
      if (this.recordStore != null) {
         try {
            this.recordStore.closeRecordStore();
         } catch (RecordStoreException e) {
         }

         // Null makes later close() calls do nothing and tells saveData the store is closed.
         this.recordStore = null;
      }
   }

   public final void saveData(String data) {
      try {
         byte[] bytes;
         try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(buffer);
            output.writeUTF(data);
            bytes = buffer.toByteArray();
            output.close();
         } catch (IOException e) {
            throw new RecordStoreException();
         }

         // A closed store is opened, written and closed again, so the call leaves it closed as it
         // found it, even when the write fails. On an empty store, open() first adds the default
         // record, which this write then overwrites. A store that open() leaves closed fails the
         // write.
         if (this.recordStore == null) {
            this.open();
            // open() catches its own failures, so a null store is the only sign that it could not
            // open.
            if (this.recordStore == null) {
               throw new RecordStoreException();
            }
            try {
               this.recordStore.setRecord(1, bytes, 0, bytes.length);
            } finally {
               this.close();
            }
         } else {
            this.recordStore.setRecord(1, bytes, 0, bytes.length);
         }
      } catch (RecordStoreException e) {
      }

      // Reached even after a swallowed write failure, when the cache then holds data the store
      // lacks.
      this.savedData = data;
   }

   public final String getSavedData() {
      // Only the first call touches the store; later calls return the cached string.
      if (!this.opened) {
         this.open();
         this.close();
      }

      return this.savedData;
   }

   SaveSlot(GPRacing_M2 game, int slot, SaveSlotAccess access) {
      this(game, slot);
   }
}
