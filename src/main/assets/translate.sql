-- The app's texts in this build's language (bg), by key. Remake translate.db with:
--   rm -f translate.db && sqlite3 translate.db < translate.sql
CREATE TABLE texts (key TEXT PRIMARY KEY, text TEXT NOT NULL);
INSERT INTO texts VALUES
  ('preuzimam_stanice', 'Изтегляне на радиостанциите...'),
  ('ucitavam_stanice', 'Зареждане на радиостанциите...'),
  ('greska_preuzimanja', 'Радиостанциите не могат да бъдат изтеглени. Проверете връзката с интернет.'),
  ('greska_servera', 'Сървърът отговори с грешка'),
  ('greska_uvoza', 'Списъкът с радиостанции не може да бъде прочетен.'),
  ('ukoliko_zabranite_notifikacije', 'Ако забраните известията, плейърът няма да се вижда.'),
  ('ucitavam_radio', 'Зареждане на радиото...'),
  ('slusate_radio_uzivo', 'Слушате радио на живо'),
  ('pauza', 'Пауза'),
  ('pauza_dugme_pauziraj_slusanje_radio_stanice', 'Пауза на радиостанцията'),
  ('play_dugme_slusaj_radio_stanicu', 'Слушайте радиостанцията'),
  ('radio_stanica_trenutno_ne_emituje', 'Радиостанцията в момента не излъчва'),
  ('ekvilajzeri', 'Еквалайзер'),
  ('ekvilajzeri_user', 'Потребителски'),
  ('ekvilajzeri_upozorenje', 'Еквалайзерът е достъпен, докато слушате радио.'),
  ('logo_radio_expert', 'Лого'),
  ('ok', 'ОК');
