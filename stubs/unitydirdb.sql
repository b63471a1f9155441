-- Stand-in for the directory database that LanguageCombo and UserLogonError query (loaded by the
-- DataConnectionHelper stand-in): the two views they read, as tables, with a few rows.
CREATE TABLE vw_InstalledLanguage (
  LanguageCode INT NOT NULL,
  Loaded TINYINT NOT NULL,
  LanguageType INT NOT NULL
);

INSERT INTO vw_InstalledLanguage (LanguageCode, Loaded, LanguageType) VALUES
  (1033, 1, 0),
  (1036, 1, 0),
  (1031, 1, 0),
  (1041, 0, 0),
  (3082, 1, 1);

CREATE TABLE vw_credential (
  alias VARCHAR(64) NOT NULL,
  credentialtype INT NOT NULL,
  hacked TINYINT NOT NULL,
  locked TINYINT NOT NULL
);

INSERT INTO vw_credential (alias, credentialtype, hacked, locked) VALUES
  ('jsmith', 3, 0, 0),
  ('locked', 3, 0, 1),
  ('hacked', 3, 1, 0);
